// Stand-in for Minecraft's SpawnPlacementTypes (not the game's code): the placement types the mod names.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /** Solid ground below, room for the feet and head. */
    SpawnPlacementType ON_GROUND = (level, pos) -> level.getBlockState(pos.below()).blocksMotion()
            && !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion();
}
