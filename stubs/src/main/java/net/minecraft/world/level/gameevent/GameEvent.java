// Stand-in for Minecraft's GameEvent (not the game's code): a named world event (recorded by the level, nothing listens).
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public record GameEvent(String name) {
    public static final GameEvent TELEPORT = new GameEvent("teleport");

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity source) { return new Context(source, null); }
    }
}
