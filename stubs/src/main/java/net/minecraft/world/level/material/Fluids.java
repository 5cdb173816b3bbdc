// Stand-in for Minecraft's Fluids (not the game's code): the empty fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null);
    public static final Fluid WATER = new Fluid(ResourceLocation.withDefaultNamespace("water"));
    public static final Fluid LAVA = new Fluid(ResourceLocation.withDefaultNamespace("lava"));

    private Fluids() { }
}
