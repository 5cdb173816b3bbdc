// Stand-in for NeoForge's Capabilities (not NeoForge's code): the item handler capability of blocks, answered by any Container block entity.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import org.jetbrains.annotations.Nullable;

/**
 * Any Container block entity answers here without a registered provider, unlike NeoForge, where a
 * block answers only through providers registered for the capability.
 */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        /** A double chest answers with both halves (the RIGHT half's slots first), as the game's chest does. */
        public static final BlockCapability<IItemHandler, @Nullable Direction> BLOCK = new BlockCapability<>() {
            @Override
            public @Nullable IItemHandler getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be, @Nullable Direction side) {
                if (!(be instanceof Container c)) return null;
                if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                    BlockPos other = pos.relative(ChestBlock.getConnectedDirection(state));
                    BlockState otherState = level.getBlockState(other);
                    if (otherState.getBlock() == state.getBlock() && level.getBlockEntity(other) instanceof Container o) {
                        return state.getValue(ChestBlock.TYPE) == ChestType.RIGHT ? new InvWrapper(c, o) : new InvWrapper(o, c);
                    }
                }
                return new InvWrapper(c);
            }
        };

        private ItemHandler() {
        }
    }
}
