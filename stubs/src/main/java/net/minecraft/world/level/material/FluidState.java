// Stand-in for Minecraft's FluidState (not the game's code): the fluid inside a block (empty for most).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return fluid.tag != null && fluid.tag.equals(tag.location()); }

    public boolean is(Fluid other) { return fluid == other; }
}
