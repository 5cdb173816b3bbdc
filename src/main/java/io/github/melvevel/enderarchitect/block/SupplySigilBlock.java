package io.github.melvevel.enderarchitect.block;

import io.github.melvevel.enderarchitect.material.SupplySigils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks the containers around it as a material source for nearby builds. Placing it registers
 * its position in {@link SupplySigils}; a sigil that is gone is dropped from there the next time
 * a bill is settled near it.
 */
public class SupplySigilBlock extends Block {

    public SupplySigilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only the server keeps the registry. Registering a position twice changes nothing.
        if (level instanceof ServerLevel serverLevel) {
            SupplySigils.get(serverLevel.getServer()).add(level.dimension().location(), pos);
        }
    }
}
