// Stand-in for Minecraft's LiquidBlock (not the game's code): a fluid source block (water, lava); no collision.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.noCollission().replaceable());
        this.fluid = fluid;
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() { return MapCodec.unit(() -> this); }

    /**
     * Always the fluid's default state; the game's LiquidBlock picks one by its LEVEL property.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }

    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
}
