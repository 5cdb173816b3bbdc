/*
 * Ties an item to one forgotten-structure preset fixed at construction. It gives that preset's
 * structure data on demand and builds a tooltip from the preset's lore key and any scroll data
 * found on the stack. Every instance always renders with the enchantment glint.
 */
package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.structure.ForgottenStructures;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * An item bound to one of the {@link ForgottenStructures.Preset}s. Its
 * {@link ScrollData} is built from the preset rather than stored on the stack.
 */
public class ForgottenFragmentItem extends Item {
    /**
     * Set once in the constructor and never reassigned, so every fragment stack of this item
     * refers to the same preset.
     */
    private final ForgottenStructures.Preset preset;

    public ForgottenFragmentItem(ForgottenStructures.Preset preset, Properties properties) {
        super(properties);
        this.preset = preset;
    }

    public ForgottenStructures.Preset preset() {
        return preset;
    }

    /**
     * Builds a new ScrollData on each call from the preset's template id, size and block count, so
     * nothing here depends on the stack's components.
     */
    public ScrollData presetData() {
        return new ScrollData(preset.templateId(), preset.size(), true, 0, preset.blockCount());
    }

    /**
     * Glints unconditionally, unlike the bag, which glints only while it holds items.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        Item.TooltipContext context,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(Component.translatable("tooltip.enderarchitect.fragment." + preset.path() + ".lore")
            .withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.ITALIC));
        // May return null; the size line is then left out and the other three tooltip lines still
        // appear.
        ScrollData data = ScrollContents.get(stack);
        if (data != null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.size",
                    data.size().getX(), data.size().getY(), data.size().getZ())
                .withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("tooltip.enderarchitect.fragment.contained")
            .withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.place_hint")
            .withStyle(ChatFormatting.DARK_GRAY));
    }

}
