// Stand-in for Minecraft's FluidTags (not the game's code): the fluid tags the mod names.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.vanilla("fluid", "water");

    private FluidTags() { }
}
