package io.github.melvevel.enderarchitect.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The Bag of Holding's inventory: an ordinary 3-row chest whose contents are
 * loaded from the bag's {@link DataComponents#CONTAINER} component and written
 * back to it on every change. The bag's own slot cannot be clicked, and no bag
 * can be put into the bag's slots (see {@link #clicked} and
 * {@link #quickMoveStack}).
 */
public class BagMenu extends ChestMenu {
    /**
     * Must equal the 3 rows × 9 columns passed to the ChestMenu constructor. Loading and
     * write-back only ever touch slots 0 to BAG_SLOTS - 1.
     */
    public static final int BAG_SLOTS = 27;

    private final ItemStack bag;
    private final SimpleContainer contents;

    public BagMenu(int containerId, Inventory playerInventory, ItemStack bag) {
        super(MenuType.GENERIC_9x3, containerId, playerInventory, loadContents(bag), 3);
        this.bag = bag;
        // The cast holds because the container given to super is the SimpleContainer built by
        // loadContents.
        this.contents = (SimpleContainer) getContainer();
        // Every change rewrites the whole CONTAINER component on the bag stack, so the stack
        // always carries the current contents.
        this.contents.addListener(c -> writeBack());
    }

    private static SimpleContainer loadContents(ItemStack bag) {
        SimpleContainer container = new SimpleContainer(BAG_SLOTS);
        NonNullList<ItemStack> items = NonNullList.withSize(BAG_SLOTS, ItemStack.EMPTY);
        // A bag without the component opens with all 27 slots empty.
        bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        for (int i = 0; i < BAG_SLOTS; i++) {
            container.setItem(i, items.get(i));
        }
        return container;
    }

    private void writeBack() {
        List<ItemStack> items = new ArrayList<>(BAG_SLOTS);
        for (int i = 0; i < BAG_SLOTS; i++) {
            items.add(contents.getItem(i));
        }
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    @Override
    public boolean stillValid(Player player) {
        // Compares by identity, not equality. The menu becomes invalid as soon as this exact stack
        // leaves both hands, even if an identical bag takes its place.
        return player.getItemInHand(InteractionHand.MAIN_HAND) == bag
            || player.getItemInHand(InteractionHand.OFF_HAND) == bag;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks on the open bag itself are ignored. Putting any bag into one of
        // the bag's slots, from the cursor or by a hotbar/offhand swap, triggers
        // the planar hiccup instead.
        if (slotId >= 0 && slotId < slots.size() && slots.get(slotId).getItem() == bag) {
            return;
        }
        // Indices below BAG_SLOTS are the bag's own slots. Higher indices are the player's
        // inventory, which super handles normally.
        if (slotId >= 0 && slotId < BAG_SLOTS) {
            if (getCarried().getItem() instanceof BagOfHoldingItem) {
                BagOfHoldingItem.planarHiccup(player);
                return;
            }
            // For a swap, button is the hotbar index 0–8, or 40 for the offhand.
            if (clickType == ClickType.SWAP) {
                ItemStack swapped = button == Inventory.SLOT_OFFHAND
                    ? player.getInventory().offhand.get(0)
                    : player.getInventory().getItem(button);
                if (swapped.getItem() instanceof BagOfHoldingItem) {
                    BagOfHoldingItem.planarHiccup(player);
                    return;
                }
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking a bag from the player inventory never moves it; any bag
        // other than the open one triggers the planar hiccup.
        if (index >= BAG_SLOTS && index < slots.size()
            && slots.get(index).getItem().getItem() instanceof BagOfHoldingItem) {
            // The open bag itself is refused quietly, with no hiccup.
            if (slots.get(index).getItem() != bag) {
                BagOfHoldingItem.planarHiccup(player);
            }
            return ItemStack.EMPTY;
        }
        return super.quickMoveStack(player, index);
    }

}
