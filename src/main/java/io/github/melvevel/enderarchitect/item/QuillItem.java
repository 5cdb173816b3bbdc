/*
 * A region-selecting quill that turns two chosen corners into a drafted schema scroll. The flow
 * has three steps. useOn records corners into the QUILL_SELECTION component and charges one
 * durability point per corner on the server. use checks the finished selection and writes a
 * TemplateIO capture into a blank scroll held in the offhand. The tooltip reads the same
 * durability and selection state back. Charges come only from durability, and QuillRechargeRecipe
 * resets them through recharge.
 */
package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.AdvancementAwards;
import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A marker for selecting a region to save. Each corner set on a block burns a
 * charge, stored as durability damage, so "spent" means no durability left.
 * Using it on a block while sneaking clears the selection; using it in the air
 * with a complete selection drafts the region onto a blank schema scroll held
 * in the offhand.
 */
public class QuillItem extends Item {
    /**
     * Charges of a full quill: the durability the quill is registered with, shown in the tooltip.
     */
    public static final int MAX_CHARGES = 10;

    public QuillItem(Properties properties) {
        super(properties);
    }

    /**
     * Derives charges from durability and clamps at zero, so damage beyond the maximum never reads
     * as negative. For example, max damage 10 and damage 3 leaves 7 charges.
     */
    public static int chargesLeft(ItemStack quill) {
        return Math.max(0, quill.getMaxDamage() - quill.getDamageValue());
    }

    public static boolean isSpent(ItemStack quill) {
        return chargesLeft(quill) <= 0;
    }

    /**
     * Damage 0 means chargesLeft equals the maximum durability again. QuillRechargeRecipe calls
     * this on its crafted copy.
     */
    public static void recharge(ItemStack quill) {
        quill.setDamageValue(0);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Uses without a player are passed on untouched, with no selection change and no charge
        // spent.
        if (player == null) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        ItemStack quill = context.getItemInHand();

        // Sneak-use is checked before the spent test, so a spent quill can still clear its
        // selection. Clearing costs no charge and runs on both sides so the client stack matches.
        if (player.isSecondaryUseActive()) {
            quill.remove(EnderArchitect.QUILL_SELECTION.get());
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.enderarchitect.selection_cleared"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Only reached for corner setting, so a spent quill refuses new corners but keeps its
        // existing selection.
        if (isSpent(quill)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                    Component.translatable("msg.enderarchitect.quill_spent").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        BlockPos pos = context.getClickedPos();
        ResourceLocation dimension = level.dimension().location();
        QuillSelection selection = quill.getOrDefault(EnderArchitect.QUILL_SELECTION.get(), QuillSelection.EMPTY);
        // Computed from the old selection before select is called, because the new one would
        // always report the current dimension.
        boolean dimensionReset = selection.dimension().isPresent() && !selection.isIn(dimension);
        QuillSelection next = selection.select(dimension, pos);
        quill.set(EnderArchitect.QUILL_SELECTION.get(), next);

        // The selection is written on both sides, but durability is only spent on the server.
        if (!level.isClientSide) {
            quill.setDamageValue(quill.getDamageValue() + 1);
            // The dimension-reset message takes priority. Otherwise a present second corner means
            // the click just set corner B, and an absent one means corner A.
            String key = dimensionReset ? "msg.enderarchitect.selection_dimension_reset"
                : next.second().isPresent() ? "msg.enderarchitect.corner_b_set" : "msg.enderarchitect.corner_a_set";
            player.displayClientMessage(
                Component.translatable(key, pos.getX(), pos.getY(), pos.getZ()), true);
            player.displayClientMessage(
                Component.translatable(next.isComplete()
                    ? "msg.enderarchitect.selection_ready" : "msg.enderarchitect.selection_next_corner"), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Right-clicking in the air drafts the selection. Every failed check returns pass or fail
     * before any capture, so neither the scroll nor the selection changes unless all checks
     * succeed.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack quill = player.getItemInHand(hand);
        QuillSelection selection = quill.get(EnderArchitect.QUILL_SELECTION.get());
        // A missing, half-finished or other-dimension selection passes without a message, leaving
        // the use free for other handling.
        if (selection == null || !selection.isComplete() || !selection.isIn(level.dimension().location())) {
            return InteractionResultHolder.pass(quill);
        }
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.is(EnderArchitect.SCHEMA_SCROLL.get())) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                    Component.translatable("msg.enderarchitect.need_schema_scroll").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.pass(quill);
        }
        // Only blank scrolls accept a draft, so an inked scroll is never overwritten.
        if (!ScrollItem.isBlank(offhand)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                    Component.translatable("msg.enderarchitect.scroll_already_inked").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.pass(quill);
        }

        // Both corners are present here because isComplete was checked above.
        BlockPos a = selection.first().orElseThrow();
        BlockPos b = selection.second().orElseThrow();
        // Spans are inclusive block counts. For example, corners (0,64,0) and (4,60,9) give 5 x 5
        // x 10. Each axis is compared with MAX_REGION separately.
        int spanX = Math.abs(a.getX() - b.getX()) + 1;
        int spanY = Math.abs(a.getY() - b.getY()) + 1;
        int spanZ = Math.abs(a.getZ() - b.getZ()) + 1;
        if (spanX > EnderArchitect.MAX_REGION || spanY > EnderArchitect.MAX_REGION
            || spanZ > EnderArchitect.MAX_REGION) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.enderarchitect.too_large",
                    spanX, spanY, spanZ, EnderArchitect.MAX_REGION).withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(quill);
        }

        // The client mirrors every check above and stops here with success, so it predicts the
        // outcome without capturing anything.
        if (level.isClientSide) {
            return InteractionResultHolder.success(quill);
        }

        // The capture runs only on the server. Its uuid, size and block count become the scroll's
        // data. The quill loses no charge and keeps its selection, so the same region can be
        // drafted again onto another blank scroll.
        TemplateIO.Capture capture = TemplateIO.capture((ServerLevel) level, a, b);
        offhand.set(EnderArchitect.SCROLL_DATA.get(),
            ScrollData.drafted(capture.uuid(), capture.size(), capture.blockCount()));
        if (player instanceof ServerPlayer serverPlayer) {
            AdvancementAwards.award(serverPlayer, "first_draft");
        }
        player.displayClientMessage(Component.translatable("msg.enderarchitect.drafted",
            spanX, spanY, spanZ).withStyle(ChatFormatting.GREEN), true);
        level.playSound(null, player.blockPosition(),
            SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0f, 1.0f);
        return InteractionResultHolder.consume(quill);
    }

    /**
     * Shows either the spent warning with a recharge hint, or the remaining charges over
     * MAX_CHARGES.
     */
    @Override
    public void appendHoverText(
        ItemStack stack,
        Item.TooltipContext context,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        if (isSpent(stack)) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.spent").withStyle(ChatFormatting.RED));
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.recharge")
                .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.charges",
                    chargesLeft(stack), MAX_CHARGES)
                .withStyle(ChatFormatting.GRAY));
        }
        QuillSelection selection = stack.get(EnderArchitect.QUILL_SELECTION.get());
        // With no first corner there is nothing to describe, so the dimension and corner lines are
        // skipped.
        if (selection == null || selection.first().isEmpty()) {
            return;
        }
        selection.dimension().ifPresent(dim ->
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.dimension", dim.toString())
                .withStyle(ChatFormatting.DARK_GRAY)));
        BlockPos a = selection.first().orElseThrow();
        tooltip.add(Component.translatable("tooltip.enderarchitect.quill.corner_a",
            a.getX(), a.getY(), a.getZ()).withStyle(ChatFormatting.GRAY));
        selection.second().ifPresent(b -> {
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.corner_b",
                b.getX(), b.getY(), b.getZ()).withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.enderarchitect.quill.selection_size",
                Math.abs(a.getX() - b.getX()) + 1,
                Math.abs(a.getY() - b.getY()) + 1,
                Math.abs(a.getZ() - b.getZ()) + 1).withStyle(ChatFormatting.GREEN));
        });
    }
}
