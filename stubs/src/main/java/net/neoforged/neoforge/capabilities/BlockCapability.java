// Stand-in for NeoForge's BlockCapability (not NeoForge's code): asks a block in a level for a handler of type T.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public abstract class BlockCapability<T, C> {
    /** The handler the block at {@code pos} exposes, or null; Level.getCapability calls this. */
    public abstract @Nullable T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
}
