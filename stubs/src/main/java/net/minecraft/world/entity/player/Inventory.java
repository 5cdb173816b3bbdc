// Stand-in for Minecraft's Inventory (not the game's code): 36 main slots (0-8 hotbar), 4 armour (36-39) and the offhand (40).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    /** The selected hotbar slot (0-8): the main hand. */
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return items.get(selected); }

    @Override
    public int getContainerSize() { return 41; }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot >= 0 && slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot >= 0 && slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = getItem(slot).split(count);
        if (getItem(slot).isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Does nothing in this stub; Minecraft's inventory counts each change here.
     */
    @Override
    public void setChanged() { }

    /**
     * Only an identity check in this stub; Minecraft's inventory instead checks that the player is
     * within reach of the owner.
     */
    @Override
    public boolean stillValid(Player player) { return player == this.player; }

    /** Merges into matching stacks (selected slot, offhand, then main slots), then fills free main slots. The stack shrinks by
     *  what went in; true when all of it did. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isStackable()) {
            int[] order = new int[38];
            order[0] = selected;
            order[1] = SLOT_OFFHAND;
            for (int i = 0; i < 36; i++) order[i + 2] = i;
            for (int slot : order) {
                ItemStack here = getItem(slot);
                if (stack.isEmpty() || here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) continue;
                int n = Math.min(stack.getCount(), Math.min(here.getMaxStackSize(), getMaxStackSize()) - here.getCount());
                if (n > 0) {
                    here.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) items.set(slot, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        // Unlike Minecraft, a creative player's leftover is not discarded here: the method returns
        // false and the rest stays in the stack.
        return stack.isEmpty();
    }

}
