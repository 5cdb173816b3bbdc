package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.EnderArchitect;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the template a scroll drafts: a {@link ScrollData} component on the stack wins;
 * otherwise the stack's item may be a {@link ForgottenFragmentItem} carrying preset data.
 */
public final class ScrollContents {
    private ScrollContents() {}

    /** The {@link ScrollData} a stack drafts, component-first, then item-intrinsic; null if none. */
    @Nullable
    public static ScrollData get(ItemStack stack) {
        // The component wins, so a fragment stack carrying its own SCROLL_DATA uses that, not its
        // preset.
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        if (data != null) return data;
        // Returns null when there is neither a component nor a fragment item.
        return stack.getItem() instanceof ForgottenFragmentItem frag ? frag.presetData() : null;
    }
}
