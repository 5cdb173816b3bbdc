/*
 * A transport scroll is charged when it carries either of two components: a remembered GlobalPos
 * origin (TRANSPORT_SOURCE) or a ScrollData payload. use, isFoil and the tooltip all read that
 * same pair. Sneak-use on a charged scroll strips both components at once. The tooltip lists
 * whichever of the two are present.
 */
package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.EnderArchitect;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * @see EnderArchitect#TRANSPORT_SOURCE
 */
public class TransportScrollItem extends Item {

    public TransportScrollItem(Properties properties) {
        super(properties);
    }

    /**
     * Shift-right-clicking a charged scroll clears it — TRANSPORT_SOURCE (remembered origin) and
     * SCROLL_DATA both come off.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Either component alone makes the scroll charged, which is the same test isFoil uses.
        boolean charged = stack.get(EnderArchitect.TRANSPORT_SOURCE.get()) != null
                || stack.get(EnderArchitect.SCROLL_DATA.get()) != null;

        // If the player is not sneaking or the scroll is not charged, it falls through to pass so
        // that other interaction handling can still run.
        if (player.isSecondaryUseActive() && charged) {
            // Both sides remove the components so the client's copy matches the server's. The
            // message is sent only on the server so it is not shown twice, and true puts it on the
            // action bar.
            stack.remove(EnderArchitect.TRANSPORT_SOURCE.get());
            stack.remove(EnderArchitect.SCROLL_DATA.get());
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.enderarchitect.transport_cleared"), true);
            }
            // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
            // server.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return stack.get(EnderArchitect.TRANSPORT_SOURCE.get()) != null
                || stack.get(EnderArchitect.SCROLL_DATA.get()) != null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        GlobalPos source = stack.get(EnderArchitect.TRANSPORT_SOURCE.get());
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        if (source == null && data == null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.transport_scroll.idle")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // The origin and size lines are independent, so a scroll holding both components shows
        // both.
        if (source != null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.transport_scroll.remembers",
                    source.pos().getX(), source.pos().getY(), source.pos().getZ(),
                    source.dimension().location().toString()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (data != null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.size",
                    data.size().getX(), data.size().getY(), data.size().getZ()).withStyle(ChatFormatting.GRAY));
        }
        // The hint is added whenever at least one component is present, because the idle case has
        // already returned.
        tooltip.add(Component.translatable("tooltip.enderarchitect.transport_scroll.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
