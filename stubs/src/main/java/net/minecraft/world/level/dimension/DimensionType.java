// Stand-in for Minecraft's DimensionType (not the game's code): sky light, fixed time and build heights of a dimension.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, int minY, int height, int logicalHeight) {
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true, -64, 384, 384);
    public static final DimensionType NETHER = new DimensionType(OptionalLong.of(18000L), false, 0, 256, 128);
    public static final DimensionType END = new DimensionType(OptionalLong.of(6000L), false, 0, 256, 256);

    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
