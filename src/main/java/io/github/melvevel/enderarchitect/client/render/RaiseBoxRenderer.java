package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.melvevel.enderarchitect.client.ClientRaiseBoxes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders the build boxes of the raises running in this dimension, as {@link ClientRaiseBoxes}
 * last heard them from the server: a warded box in the deep ink tone around each.
 */
public final class RaiseBoxRenderer {

    private RaiseBoxRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        List<AABB> boxes = ClientRaiseBoxes.get();
        if (boxes.isEmpty() || mc.level == null) {
            return;
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        var buffers = mc.renderBuffers().bufferSource();
        // Same day-wrapped tick value as the placement preview, so the runes turn in one phase.
        float ticks = mc.level.getGameTime() % 24000L
                + event.getPartialTick().getGameTimeDeltaPartialTick(true);
        var ink = WardBoxRenderer.INK_DEEP;
        poseStack.pushPose();
        // Everything below is drawn in world coordinates relative to the camera.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        for (AABB box : boxes) {
            // The boxes already cover whole blocks; the small margin keeps the lines off the
            // block faces, as on the placement preview.
            WardBoxRenderer.drawWardedBox(poseStack, buffers, box.inflate(0.01D), event.getCamera(),
                    ticks, ink[0], ink[1], ink[2], 1.0f);
        }
        WardBoxRenderer.endBatch(buffers);
        poseStack.popPose();
    }
}
