package io.github.melvevel.enderarchitect.client;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.item.ForgottenFragmentItem;
import io.github.melvevel.enderarchitect.item.ScrollContents;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.item.ScrollItem;
import io.github.melvevel.enderarchitect.item.StorageScrollItem;
import io.github.melvevel.enderarchitect.item.TransportScrollItem;
import io.github.melvevel.enderarchitect.net.ConfirmPlacementPayload;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The placement state machine. While a placeable scroll is held in the main hand, the blueprint
 * follows the crosshair until it is locked: Use (right-click, no shift) freezes the hovered
 * anchor, another Use releases it.
 *
 * <ul>
 *   <li>R rotates the blueprint a quarter turn, M toggles mirroring,</li>
 *   <li>left/right arrow keys nudge it sideways relative to the player's facing, up/down arrows
 *       nudge it vertically,</li>
 *   <li>shift + scroll steps it up/down, one block per scroll step.</li>
 * </ul>
 *
 * Shift + Use on a locked blueprint confirms the placement the player sees. Switching to a
 * different scroll resets the state; a main hand without a placeable scroll ends placement mode.
 */
public final class PlacementController {

    /** How far in front of the player the anchor lands when aiming into the air. */
    private static final int REACH_INTO_AIR = 8;
    /** Limit of the nudge offset on each axis. */
    private static final int MAX_OFFSET = 64;

    /**
     * active is true only after a tick that found a player, a level and a placeable scroll.
     * deactivate() nulls origin and rotatedSize together with it.
     */
    private static boolean active;
    private static Rotation rotation = Rotation.NONE;
    private static Mirror mirror = Mirror.NONE;
    private static int offsetX, offsetY, offsetZ;
    /**
     * The anchor without nudges. The offsets are still added every tick, so nudging a locked
     * blueprint still moves it.
     */
    @Nullable private static BlockPos lockedAnchor;
    @Nullable private static UUID templateId;
    @Nullable private static BlockPos origin;
    @Nullable private static BlockPos rotatedSize;

    private PlacementController() {}

    public static boolean isActive() {
        return active;
    }

    public static boolean isLocked() {
        return lockedAnchor != null;
    }

    @Nullable
    public static BlockPos origin() {
        return origin;
    }

    @Nullable
    public static BlockPos rotatedSize() {
        return rotatedSize;
    }

    public static Rotation rotation() {
        return rotation;
    }

    public static Mirror mirror() {
        return mirror;
    }

    @Nullable
    public static UUID templateId() {
        return templateId;
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            deactivate();
            return;
        }

        ScrollData data = placeableData(player.getMainHandItem());
        if (data == null) {
            deactivate();
            // Presses made outside placement mode are thrown away, so they can't all fire at once
            // when a scroll is next held.
            drainKeys();
            return;
        }
        // templateId is null after deactivate(), so re-holding even the same scroll starts from
        // fresh state.
        if (!data.templateId().equals(templateId)) {
            // A different scroll: fresh state instead of inherited rotation.
            templateId = data.templateId();
            rotation = Rotation.NONE;
            mirror = Mirror.NONE;
            offsetX = offsetY = offsetZ = 0;
            lockedAnchor = null;
        }

        // Looping drains every press buffered since the last tick, so two quick presses give two
        // quarter turns.
        while (EnderArchitectKeys.ROTATE.consumeClick()) {
            rotation = rotation.getRotated(Rotation.CLOCKWISE_90);
        }
        while (EnderArchitectKeys.MIRROR.consumeClick()) {
            // Mirroring only toggles between NONE and FRONT_BACK.
            mirror = mirror == Mirror.NONE ? Mirror.FRONT_BACK : Mirror.NONE;
        }

        while (EnderArchitectKeys.NUDGE_UP.consumeClick()) {
            offsetY = Mth.clamp(offsetY + 1, -MAX_OFFSET, MAX_OFFSET);
        }
        while (EnderArchitectKeys.NUDGE_DOWN.consumeClick()) {
            offsetY = Mth.clamp(offsetY - 1, -MAX_OFFSET, MAX_OFFSET);
        }
        while (EnderArchitectKeys.NUDGE_LEFT.consumeClick()) {
            // Left and right follow the facing at press time. The offset itself is in world axes,
            // so turning later does not rotate earlier nudges.
            nudgeHorizontal(player.getDirection().getCounterClockWise());
        }
        while (EnderArchitectKeys.NUDGE_RIGHT.consumeClick()) {
            nudgeHorizontal(player.getDirection().getClockWise());
        }

        rotatedSize = TemplateIO.rotatedSize(data.size(), rotation);
        BlockPos anchorBase = lockedAnchor != null ? lockedAnchor : computeAnchor(mc, player);
        BlockPos anchor = anchorBase.offset(offsetX, offsetY, offsetZ);
        // Centres the footprint on the anchor, which is the bottom layer. A width of 5 at anchor
        // x=10 spans 8..12. A width of 4 spans 8..11, one block more on the positive side.
        origin = anchor.offset(-(rotatedSize.getX() / 2), 0, -(rotatedSize.getZ() / 2));
        active = true;
    }

    /** Shift + scroll: one-block vertical steps. */
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Only while placing, in-world, with no screen open and sneaking. Any other scroll is left
        // alone.
        if (!active || mc.player == null || mc.screen != null || !mc.player.isShiftKeyDown()) {
            return;
        }
        // Only the sign counts, so each event moves exactly one block however large the delta.
        int delta = (int) Math.signum(event.getScrollDeltaY());
        if (delta == 0) {
            return;
        }
        offsetY = Mth.clamp(offsetY + delta, -MAX_OFFSET, MAX_OFFSET);
        // Cancelling keeps the sneaking scroll from also acting as a normal scroll, such as
        // changing the hotbar slot.
        event.setCanceled(true);
    }

    /** Right-click: lock/unlock the build at the hovered anchor, shift-click: place it. */
    public static void onUseItem(InputEvent.InteractionKeyMappingTriggered event) {
        // Only main-hand use is handled; attack and pick keys pass through untouched.
        if (!active || !event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Don't steal the interaction when right-clicking an architect's lectern.
        if (mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && mc.level.getBlockState(hit.getBlockPos()).is(EnderArchitect.LECTERN.get())) {
            return;
        }
        // Every other main-hand use is swallowed while placing, so the scroll's own use action
        // never runs. The hand swings only when a lock, release or confirm actually happens.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (mc.player.isShiftKeyDown()) {
            if (lockedAnchor == null) {
                hint(mc, "msg.enderarchitect.ghost_set_first");
                return;
            }
            // Confirm exactly the build the player sees.
            if (origin == null) {
                return;
            }
            // The client-computed origin goes out with the current rotation and mirror, so the
            // server gets exactly the shown footprint.
            PacketDistributor.sendToServer(new ConfirmPlacementPayload(
                    InteractionHand.MAIN_HAND, origin, rotation, mirror));
            mc.player.swing(InteractionHand.MAIN_HAND);
            // Unlocking after sending makes the blueprint follow the crosshair again. Rotation,
            // mirror and offsets are kept.
            lockedAnchor = null;
            return;
        }
        // Toggle the lock: a locked blueprint stops following the crosshair.
        if (lockedAnchor == null) {
            // Locks the bare crosshair anchor; the offsets stay separate and are re-added each
            // tick.
            lockedAnchor = computeAnchor(mc, mc.player);
            hint(mc, "msg.enderarchitect.ghost_set");
        } else {
            lockedAnchor = null;
            hint(mc, "msg.enderarchitect.ghost_released");
        }
        mc.player.swing(InteractionHand.MAIN_HAND);
    }

    private static void hint(Minecraft mc, String key) {
        mc.player.displayClientMessage(Component.translatable(key), true);
    }

    @Nullable
    private static ScrollData placeableData(ItemStack stack) {
        // Only these four item types can enter placement mode, and only when ScrollContents yields
        // data.
        if (!(stack.getItem() instanceof StorageScrollItem)
                && !(stack.getItem() instanceof ScrollItem)
                && !(stack.getItem() instanceof TransportScrollItem)
                && !(stack.getItem() instanceof ForgottenFragmentItem)) {
            return null;
        }
        return ScrollContents.get(stack);
    }

    private static BlockPos computeAnchor(Minecraft mc, LocalPlayer player) {
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            // The block in front of the face being looked at, so the build never starts inside the
            // targeted block.
            return hit.getBlockPos().relative(hit.getDirection());
        }
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0f);
        // With no block targeted, the anchor is the block containing the point REACH_INTO_AIR
        // blocks along the view ray.
        return BlockPos.containing(eye.add(view.scale(REACH_INTO_AIR)));
    }

    private static void deactivate() {
        // Rotation, mirror and offsets are not reset here. Clearing templateId makes the next
        // active tick reset them anyway.
        active = false;
        origin = null;
        rotatedSize = null;
        templateId = null;
        lockedAnchor = null;
    }

    /** Screen-relative step on the ground plane, clamped to MAX_OFFSET. */
    private static void nudgeHorizontal(Direction direction) {
        // Horizontal directions step on only one axis. Each axis is clamped on its own to
        // ±MAX_OFFSET.
        offsetX = Mth.clamp(offsetX + direction.getStepX(), -MAX_OFFSET, MAX_OFFSET);
        offsetZ = Mth.clamp(offsetZ + direction.getStepZ(), -MAX_OFFSET, MAX_OFFSET);
    }

    private static void drainKeys() {
        while (EnderArchitectKeys.ROTATE.consumeClick()) {
            // discard while inactive
        }
        while (EnderArchitectKeys.MIRROR.consumeClick()) {
            // discard while inactive
        }
        while (EnderArchitectKeys.NUDGE_UP.consumeClick()) {
            // discard while inactive
        }
        while (EnderArchitectKeys.NUDGE_DOWN.consumeClick()) {
            // discard while inactive
        }
        while (EnderArchitectKeys.NUDGE_LEFT.consumeClick()) {
            // discard while inactive
        }
        while (EnderArchitectKeys.NUDGE_RIGHT.consumeClick()) {
            // discard while inactive
        }
    }
}
