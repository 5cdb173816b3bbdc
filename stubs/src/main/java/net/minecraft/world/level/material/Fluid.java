// Stand-in for Minecraft's Fluid (not the game's code): a fluid kind, named by the fluid tag it belongs to.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Fluid {
    @Nullable final ResourceLocation tag;
    private final FluidState defaultState = new FluidState(this);

    public Fluid(@Nullable ResourceLocation tag) { this.tag = tag; }

    public FluidState defaultFluidState() { return defaultState; }
}
