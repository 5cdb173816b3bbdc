// Stand-in for Minecraft's ServerLevelAccessor (not the game's code): a server-side world (spawn rules are asked against it).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
