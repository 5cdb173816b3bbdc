/*
 * Draws the Quill selection overlay in world space during the after-translucent-blocks stage.
 * render finds a selection through heldSelection, shifts the pose stack by the negated camera
 * position, and outlines each corner that has been set. When both corners are present, it draws
 * the box between them: a plain red outline if tooLarge reports the span is too big, otherwise an
 * animated ward box. It flushes the batch before restoring the pose.
 */
package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.item.QuillItem;
import io.github.melvevel.enderarchitect.item.QuillSelection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the Quill's selection: outlined corner markers and, once both corners are set,
 * the box between them, read from the Quill items in the local player's hands.
 */
public final class QuillSelectionRenderer {

    private QuillSelectionRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            // The event fires once for every stage, so without this filter the overlay would be
            // drawn several times per frame.
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            return;
        }
        QuillSelection selection = heldSelection(player);
        // Corners stored for another dimension are not drawn here.
        if (selection == null || !selection.isIn(mc.level.dimension().location())) {
            return;
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        var buffers = mc.renderBuffers().bufferSource();
        poseStack.pushPose();
        // BoxRenderer expects world coordinates with the camera translation already applied, and
        // this shift supplies it.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        // Corner markers: a warm outline around each set corner block.
        var warm = WardBoxRenderer.GLOW_WARM;
        // Each corner is drawn on its own, so a half-finished selection still shows its single
        // marker.
        selection.first().ifPresent(pos -> BoxRenderer.drawBox(poseStack, buffers,
                BoxRenderer.blockBox(pos), warm[0], warm[1], warm[2], 1.0f));
        selection.second().ifPresent(pos -> BoxRenderer.drawBox(poseStack, buffers,
                BoxRenderer.blockBox(pos), warm[0], warm[1], warm[2], 1.0f));
        if (selection.isComplete()) {
            // These calls cannot throw, since isComplete has just been checked before reaching
            // them.
            BlockPos a = selection.first().orElseThrow();
            BlockPos b = selection.second().orElseThrow();
            if (tooLarge(a, b)) {
                // Oversized selection: plain red outline.
                BoxRenderer.drawBox(poseStack, buffers, BoxRenderer.cornersBox(a, b),
                        1.0f, 0.25f, 0.25f, 1.0f);
            } else {
                // Game time is taken modulo 24000 before the partial tick is added; for example,
                // time 48010 with a partial tick of 0.5 gives 10.5, which keeps the float small
                // and precise.
                float ticks = mc.level.getGameTime() % 24000L
                        + event.getPartialTick().getGameTimeDeltaPartialTick(true);
                var ink = WardBoxRenderer.INK_BRIGHT;
                WardBoxRenderer.drawSelectionBox(poseStack, buffers, BoxRenderer.cornersBox(a, b),
                        event.getCamera(), ticks, ink[0], ink[1], ink[2], 1.0f);
            }
        }
        // Flushes the queued lines while the camera translation is still on the stack.
        WardBoxRenderer.endBatch(buffers);
        poseStack.popPose();
    }

    /** The first Quill in either hand that has any selection — main hand wins ties. */
    @Nullable
    public static QuillSelection heldSelection(Player player) {
        // values() gives the main hand first, so it wins when both hands qualify.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof QuillItem)) {
                continue;
            }
            QuillSelection selection = stack.get(EnderArchitect.QUILL_SELECTION.get());
            // A Quill with no corners set is skipped, so a Quill in the other hand can still
            // supply the selection.
            if (selection != null && (selection.first().isPresent() || selection.second().isPresent())) {
                return selection;
            }
        }
        return null;
    }

    /** True when the corners are 64 or more blocks apart on any axis. */
    public static boolean tooLarge(BlockPos a, BlockPos b) {
        // The comparison uses >=, so a difference exactly equal to MAX_REGION on any axis already
        // counts as too large.
        return Math.abs(a.getX() - b.getX()) >= EnderArchitect.MAX_REGION
                || Math.abs(a.getY() - b.getY()) >= EnderArchitect.MAX_REGION
                || Math.abs(a.getZ() - b.getZ()) >= EnderArchitect.MAX_REGION;
    }
}
