/*
 * Recharges a used quill when it is crafted with one glow ink sac. matches validates the grid and
 * assemble copies the first quill it finds. The copy is reset through QuillItem.recharge, so all
 * other components, including any selection, carry over.
 */
package io.github.melvevel.enderarchitect.item;

import io.github.melvevel.enderarchitect.EnderArchitect;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A used quill plus exactly one glow ink sac makes one fully recharged quill.
 * It does not match an undamaged quill, more than one quill, or any other item.
 */
public class QuillRechargeRecipe extends CustomRecipe {
    public QuillRechargeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack quill = ItemStack.EMPTY;
        int inkSacs = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(EnderArchitect.QUILL.get())) {
                // A second quill rejects the grid at once, so assemble's first-found quill is the
                // only quill.
                if (!quill.isEmpty()) {
                    return false;
                }
                quill = stack;
            } else if (stack.is(Items.GLOW_INK_SAC)) {
                inkSacs++;
            } else {
                return false;
            }
        }
        // Needs exactly one ink sac and some damage. For example, a quill with damage 4 plus two
        // sacs fails, and so does an undamaged quill plus one sac.
        return !quill.isEmpty() && inkSacs == 1 && quill.getDamageValue() > 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack quill = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            if (input.getItem(i).is(EnderArchitect.QUILL.get())) {
                quill = input.getItem(i);
                break;
            }
        }
        if (quill.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Copying keeps the quill's components. The count is forced to 1 and the damage is reset
        // to 0.
        ItemStack result = quill.copy();
        result.setCount(1);
        QuillItem.recharge(result);
        return result;
    }

    /**
     * Any grid with at least two cells can hold the quill and the sac, so for example 2x1
     * qualifies.
     */
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    /**
     * Returns empty because the result depends on the input quill, so there is no fixed output to
     * show.
     */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EnderArchitect.QUILL_RECHARGE.get();
    }

}
