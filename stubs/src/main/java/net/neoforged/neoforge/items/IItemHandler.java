// Stand-in for NeoForge's IItemHandler (not NeoForge's code): slot access to an inventory.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Takes up to {@code amount} from the slot; with {@code simulate} nothing changes. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
