// Stand-in for Minecraft's ItemContainerContents (not the game's code): an immutable list of slot stacks kept on an item.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /** A list of {slot, item} for the non-empty slots. */
    public static final Codec<ItemContainerContents> CODEC = Codec.of(c -> {
        ListTag list = new ListTag();
        for (int i = 0; i < c.items.size(); i++) {
            if (c.items.get(i).isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putInt("slot", i);
            entry.put("item", c.items.get(i).save(HolderLookup.Provider.BUILT_IN));
            list.add(entry);
        }
        return list;
    }, t -> {
        List<ItemStack> items = new ArrayList<>();
        for (Tag e : (ListTag) t) {
            CompoundTag entry = (CompoundTag) e;
            int slot = entry.getInt("slot");
            while (items.size() <= slot) items.add(ItemStack.EMPTY);
            items.set(slot, ItemStack.parseOptional(HolderLookup.Provider.BUILT_IN, entry.getCompound("item")));
        }
        return fromItems(items);
    });

    /** Copies of the slots, up to the last non-empty one. */
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copies = new ArrayList<>();
        for (int i = 0; i <= last; i++) copies.add(stacks.get(i).copy());
        return new ItemContainerContents(List.copyOf(copies));
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    /** Copies of the non-empty stacks, in slot order. */
    public Iterable<ItemStack> nonEmptyItems() {
        // Hands out copies. The game's nonEmptyItems gives the stored stacks themselves, and its
        // nonEmptyItemsCopy gives the copies.
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() { return items.size(); }
}
