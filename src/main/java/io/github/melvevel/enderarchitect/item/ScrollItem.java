package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.EnderArchitect;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The scroll item.
 * When it's blank—no {@link ScrollData}—it's a tab ready to capture a draft.
 * When it's drafted, it carries a {@link ScrollData} payload with the template id, size and seal state.
 */
public class ScrollItem extends Item {

    public ScrollItem(Properties properties) {
        super(properties);
    }

    /** A blank tab has no {@link ScrollData} component — no template to draft from, no size. */
    public static boolean isBlank(ItemStack stack) {
        // Blank depends only on the component; a ForgottenFragmentItem stack without one counts as
        // blank here, even though ScrollContents.get may still return its preset.
        return stack.get(EnderArchitect.SCROLL_DATA.get()) == null;
    }

    /** A drafted scroll shows the enchant-glint; a blank tab is a plain sheet. */
    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint follows component presence, not seal state.
        return !isBlank(stack);
    }

    /** Surface what the scroll carries: a blank tab, or a drafted scroll's size. */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        // Returns early so a blank tab never reads size from null data.
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.blank")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // Passes X, Y and Z as three separate arguments to the translation key.
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.size",
                data.size().getX(), data.size().getY(), data.size().getZ()).withStyle(ChatFormatting.GRAY));
        // The drafted and place-hint lines appear for any stack with data, sealed or not.
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.drafted")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.place_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
