// Stand-in for Minecraft's EntityDataSerializers (not the game's code): the serializers the mod names.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.world.level.block.state.BlockState;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<BlockState>> OPTIONAL_BLOCK_STATE = new EntityDataSerializer<>("optional_block_state");

    private EntityDataSerializers() { }
}
