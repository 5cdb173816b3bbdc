package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** Wireframe drawing shared by the preview and selection overlays. */
public final class BoxRenderer {

    private BoxRenderer() {
    }

    /**
     * Draws an axis-aligned wireframe in world space; the caller must have already
     * translated the pose stack to the camera position.
     */
    public static void drawBox(PoseStack poseStack, MultiBufferSource buffers, AABB box,
                        float r, float g, float b, float a) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.lines());
        LevelRenderer.renderLineBox(poseStack, consumer, box, r, g, b, a);
    }

    /** Cube around one whole block, inflated slightly so it doesn't z-fight with the block. */
    public static AABB blockBox(BlockPos pos) {
        // new AABB(pos) is the block's unit cube, so growing it by 0.005 on every side makes the
        // marker 1.01 wide.
        return new AABB(pos).inflate(0.005D);
    }

    /** Box spanning two (inclusive) corner blocks. */
    public static AABB cornersBox(BlockPos a, BlockPos b) {
        // Both corner blocks are fully covered. Corners at x=0 and x=2 give a box 3 wide before
        // the margin. The 0.01 margin is twice the corner-marker inflation, so this outline sits
        // just outside those markers.
        return AABB.encapsulatingFullBlocks(a, b).inflate(0.01D);
    }
}
