// Stand-in for Minecraft's AbstractContainerMenu (not the game's code): slots, the carried stack and the clicks of a container screen.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    /** Slot id for a click outside the window (drops the carried stack). */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Returns null when the menu was built without a type, where Minecraft's menu throws
     * UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Gives the carried stack back to the player (or drops it) when the menu closes. */
    public void removed(Player player) {
        // Minecraft does this only on the server, and it gives the stack back only to a living,
        // still connected player, dropping it otherwise; this stub tries the inventory for any
        // player.
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    /** PICKUP (button 0 whole stack, 1 half/one), QUICK_MOVE (shift-click) and SWAP (button = hotbar 0-8 or 40 offhand). */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        switch (clickType) {
            case PICKUP -> {
                if (here.isEmpty()) {
                    if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                    } else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameComponents(here, carried)) {
                            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                            ItemStack taken = here;
                            slot.set(carried);
                            carried = taken;
                        }
                    }
                }
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> {
                Inventory inventory = player.getInventory();
                ItemStack held = inventory.getItem(button);
                if (held.isEmpty() && here.isEmpty()) return;
                if (held.isEmpty()) {
                    if (!slot.mayPickup(player)) return;
                    inventory.setItem(button, here);
                    slot.set(ItemStack.EMPTY);
                } else if (here.isEmpty() || slot.mayPickup(player)) {
                    if (!slot.mayPlace(held)) return;
                    int max = slot.getMaxStackSize(held);
                    if (held.getCount() > max) {
                        slot.set(held.split(max));
                        inventory.setChanged();
                        if (!here.isEmpty() && !inventory.add(here)) player.drop(here, true);
                    } else {
                        inventory.setItem(button, here.isEmpty() ? ItemStack.EMPTY : here);
                        slot.set(held);
                    }
                }
            }
            default -> { }
        }
    }

    /** Merges into matching stacks of slots [start, end), then fills empty ones; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = stack.isStackable() ? 0 : 1; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (n > 0) {
                        here.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
