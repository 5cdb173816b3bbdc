// Stand-in for Minecraft's BlockRenderDispatcher (not the game's code): draws every model block as a plain unit cube (no baked models).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class BlockRenderDispatcher {
    /** Faces against an occluding neighbour are skipped when checkSides; shade and light come from the getter. */
    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
            VertexConsumer consumer, boolean checkSides, RandomSource random, ModelData modelData,
            @Nullable RenderType renderType) {
        for (Direction d : Direction.values()) {
            BlockPos next = pos.relative(d);
            BlockState neighbour = level.getBlockState(next);
            if (!checkSides || neighbour.isAir() || !neighbour.canOcclude()) {
                int light = level.getBrightness(LightLayer.BLOCK, next) << 4 | level.getBrightness(LightLayer.SKY, next) << 20;
                face(poseStack.last(), consumer, d, level.getShade(d, true), light, 10 << 16);
            }
        }
    }

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        // Render shapes other than MODEL draw nothing here, while Minecraft also draws animated
        // entity-block shapes.
        if (state.getRenderShape() == RenderShape.MODEL) {
            VertexConsumer consumer = buffers.getBuffer(RenderType.solid());
            for (Direction d : Direction.values()) {
                face(poseStack.last(), consumer, d, 1, light, overlay);
            }
        }
    }

    private static void face(PoseStack.Pose pose, VertexConsumer consumer, Direction d, float shade, int light, int overlay) {
        int[] n = {d.getStepX(), d.getStepY(), d.getStepZ()};
        int axis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2, b = (axis + 1) % 3, c = (axis + 2) % 3;
        for (int i = 0; i < 4; i++) {
            float[] p = new float[3];
            p[axis] = n[axis] > 0 ? 1 : 0;
            p[b] = i == 1 || i == 2 ? 1 : 0;
            p[c] = i >= 2 ? 1 : 0;
            consumer.addVertex(pose, p[0], p[1], p[2]).setColor(shade, shade, shade, 1f).setUv(p[b], p[c])
                    .setOverlay(overlay).setLight(light).setNormal(pose, n[0], n[1], n[2]);
        }
    }
}
