// Stand-in for Minecraft's SpawnPlacementType (not the game's code): where a mob may stand when it spawns.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(ServerLevelAccessor level, BlockPos pos);
}
