package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.melvevel.enderarchitect.client.ClientRaiseBoxes;
import io.github.melvevel.enderarchitect.client.ClientStructureCache;
import io.github.melvevel.enderarchitect.client.PlacementController;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders the ward-box around the active placement candidate (the ghost itself is drawn
 * by {@link GhostRenderer}): an ink outline that turns warm while the placement is
 * locked, an ember footprint on the ground, and red "invalid" tinting when the
 * placement is out of build height, out of range, intersects a claimed box, or
 * references a missing structure.
 */
public final class PlacementPreviewRenderer {

    private PlacementPreviewRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        if (!PlacementController.isActive()) {
            return;
        }
        BlockPos origin = PlacementController.origin();
        // The size is already rotation-adjusted, so the outline matches the ghost's footprint.
        BlockPos size = PlacementController.rotatedSize();
        if (origin == null || size == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        var buffers = mc.renderBuffers().bufferSource();

        // Block-aligned preview cube: origin corner plus the rotation-adjusted size.
        AABB box = new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ())
                .inflate(0.01D);
        // Checked against the inflated box, so a claimed box that only shares a face still
        // overlaps by 0.01 and counts as intersecting.
        boolean invalid = isInvalid(mc, box, origin, size);
        // Locked placements use the warm glow colour.
        boolean locked = PlacementController.isLocked();
        float[] tone = locked ? WardBoxRenderer.GLOW_WARM : WardBoxRenderer.INK_BRIGHT;
        var r = invalid ? 1.0f : tone[0];
        var g = invalid ? 0.25f : tone[1];
        var b = invalid ? 0.25f : tone[2];
        poseStack.pushPose();
        // Everything below is drawn in world coordinates relative to the camera.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        if (invalid) {
            // Flat red outline.
            BoxRenderer.drawBox(poseStack, buffers, box, r, g, b, 1.0f);
        } else {
            // Game time is wrapped to one 24000-tick day plus the partial tick, which keeps the
            // float small and precise. The animation phase jumps once per wrap.
            float ticks = mc.level.getGameTime() % 24000L
                    + event.getPartialTick().getGameTimeDeltaPartialTick(true);
            WardBoxRenderer.drawWardedBox(poseStack, buffers, box, event.getCamera(),
                    ticks, r, g, b, 1.0f);
        }
        // Zero height, so this outlines the bottom face only.
        AABB floor = new AABB(box.minX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ);
        // Ground footprint: red when invalid, ember otherwise.
        if (invalid) {
            BoxRenderer.drawBox(poseStack, buffers, floor, r, g, b, 1.0f);
        } else {
            var ember = WardBoxRenderer.GLOW_EMBER;
            BoxRenderer.drawBox(poseStack, buffers, floor, ember[0], ember[1], ember[2], 1.0f);
        }
        WardBoxRenderer.endBatch(buffers);
        poseStack.popPose();
    }

    private static boolean isInvalid(Minecraft mc, AABB box, BlockPos origin, BlockPos size) {
        // The candidate references a structure the client knows is missing.
        UUID templateId = PlacementController.templateId();
        if (templateId != null && ClientStructureCache.isMissing(templateId)) {
            return true;
        }
        // The whole box must fit within the world's build height.
        if (origin.getY() < mc.level.getMinBuildHeight()
                || origin.getY() + size.getY() > mc.level.getMaxBuildHeight()) {
            return true;
        }
        // The origin must be within 256 blocks of the player.
        if (mc.player != null && mc.player.blockPosition().distSqr(origin) > 256.0 * 256.0) {
            return true;
        }
        for (AABB claimed : ClientRaiseBoxes.get()) {
            if (claimed.intersects(box)) {
                return true;
            }
        }
        return false;
    }
}
