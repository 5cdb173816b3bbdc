package io.github.melvevel.enderarchitect.client.render;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * The world a ghost mesh is baked against: the ghost's own blocks at their origin-relative
 * positions and air everywhere else, so faces between ghost blocks are culled. Light and tint
 * are the level's, all taken at one fixed position (the player's), since the ghost's positions
 * are not world positions.
 */
public final class GhostBlockGetter implements BlockAndTintGetter {

    private final Map<BlockPos, BlockState> blocks;
    private final ClientLevel level;
    private final BlockPos lightPos;

    public GhostBlockGetter(Map<BlockPos, BlockState> blocks, ClientLevel level, BlockPos lightPos) {
        this.blocks = blocks;
        this.level = level;
        this.lightPos = lightPos;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Ghost blocks have no block entities. */
    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        return level.getShade(direction, shade);
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return level.getLightEngine();
    }

    /** Every ghost block is lit as the fixed light position is. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return level.getBrightness(layer, lightPos);
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return level.getBlockTint(lightPos, resolver);
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }
}
