/*
 * Reads the shared ScrollData component to decide how a storage scroll looks. The scroll counts as
 * empty when the component is absent. It glints only when the payload is sealed. Its tooltip shows
 * the size and the blocks it contains out of the total.
 */
package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.EnderArchitect;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A storage scroll. It shares the {@link ScrollData} payload with {@link ScrollItem} but is a
 * separate item.
 */
public class StorageScrollItem extends Item {

    public StorageScrollItem(Properties properties) {
        super(properties);
    }

    /** An empty storage scroll has no {@link ScrollData} component. */
    public static boolean isEmpty(ItemStack stack) {
        // Any ScrollData counts, sealed or not, so a drafted but unsealed payload already makes
        // the scroll non-empty.
        return stack.get(EnderArchitect.SCROLL_DATA.get()) == null;
    }

    /** Glint only once the scroll is sealed. */
    @Override
    public boolean isFoil(ItemStack stack) {
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        // A present but unsealed payload still gets no glint.
        return data != null && data.sealed();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.enderarchitect.storage.empty")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.size",
                data.size().getX(), data.size().getY(), data.size().getZ()).withStyle(ChatFormatting.GRAY));
        // containedBlocks is totalBlocks minus sealCursor once sealed and 0 before, so sealed with
        // totalBlocks 40 and sealCursor 10 reads 30 of 40, and an unsealed payload reads 0 of 40.
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.sealed",
                data.containedBlocks(), data.totalBlocks()).withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.enderarchitect.scroll.place_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
