package io.github.melvevel.enderarchitect.material;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.item.BagMenu;
import io.github.melvevel.enderarchitect.item.BagOfHoldingItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Helper for settling a build bill in materials, drawn from the player's bags of
 * holding and from item handlers next to supply sigils near the build box.
 */
public final class MaterialEscrow {
    private MaterialEscrow() {}

    /** Radius around the build box searched for supply sigils. */
    public static final int SIGIL_RANGE = 64;

    /**
     * Outcome of a settlement. When ok is false, missing holds only the items still short and how
     * many of each are short.
     */
    public record Result(boolean ok, Map<Item, Integer> missing) {
        public MutableComponent missingMessage() {
            // Order follows the bill's iteration order, because the missing map is an
            // insertion-ordered copy of the bill.
            List<Map.Entry<Item, Integer>> entries = List.copyOf(this.missing.entrySet());
            MutableComponent list = Component.empty();
            // At most three entries are listed. With five missing items, three are shown and the
            // "more" suffix reports 2.
            int shown = Math.min(3, entries.size());
            for (int i = 0; i < shown; i++) {
                if (i > 0) list.append(", ");
                list.append(Component.translatable("msg.enderarchitect.materials_entry", entries.get(i).getValue(), entries.get(i).getKey().getDescription()));
            }
            if (entries.size() > shown) list.append(Component.translatable("msg.enderarchitect.materials_more", entries.size() - shown));
            return Component.translatable("msg.enderarchitect.materials_missing", list);
        }
    }

    /**
     * Reserve-and-consume {@code bill} from the player's bags of
     * holding and from chest/item handlers adjacent to supply sigils near the
     * build box. Either the whole bill is consumed (ok) or nothing is touched
     * (missing reported). Materials are pooled across sources; the consumption
     * pass mirrors the reservation pass.
     */
    public static Result consume(Player player, ServerLevel level, BoundingBox buildBox, Map<Item, Integer> bill) {
        // An empty bill succeeds without looking up any bags or sigils.
        if (bill.isEmpty()) return new Result(true, Map.of());

        List<ItemStack> bags = findBags(player);
        List<IItemHandler> handlers = findSigilHandlers(level, buildBox);

        // Reservation pass: subtract counts of the items that are needed.
        Map<Item, Integer> remaining = new LinkedHashMap<>(bill);
        for (ItemStack bag : bags) {
            // Bags are only counted here. Their contents are not changed until the consumption
            // pass.
            for (ItemStack s : bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems()) {
                creditStack(remaining, s.getItem(), s.getCount());
            }
        }
        for (IItemHandler h : handlers) {
            // Stops scanning once every bill entry has been covered.
            for (int slot = 0; slot < h.getSlots() && !remaining.isEmpty(); slot++) {
                ItemStack in = h.getStackInSlot(slot);
                Integer need = remaining.get(in.getItem());
                if (need != null && !in.isEmpty()) {
                    // A simulated extract, capped at the outstanding need, credits only what the
                    // handler would actually release, which can be less than the slot shows.
                    ItemStack sim = h.extractItem(slot, Math.min(need, in.getCount()), true);
                    // Credit nothing if the handler would hand back a different item than the slot
                    // shows.
                    if (sim.getItem() == in.getItem()) creditStack(remaining, in.getItem(), sim.getCount());
                }
            }
        }
        // Returning here leaves every source untouched, so a short bill costs the player nothing.
        if (!remaining.isEmpty()) return new Result(false, remaining);

        // Consumption pass: consume the reserved counts from the sources.
        Map<Item, Integer> toTake = new LinkedHashMap<>(bill);
        for (ItemStack bag : bags) drainBag(bag, toTake);
        for (IItemHandler h : handlers) drainHandler(h, toTake);
        return new Result(true, Map.of());
    }

    /** Credit {@code count} units of {@code item} toward {@code remaining}, retiring the entry once it is satisfied. */
    private static void creditStack(Map<Item, Integer> remaining, Item item, int count) {
        // An entry is removed once it is covered, so an empty map means the bill is met. Example:
        // need 10 and count 4 leaves 6. A count of 0 or less is ignored.
        Integer need = remaining.get(item);
        if (need != null && count > 0) {
            if (count >= need) {
                remaining.remove(item);
            } else {
                remaining.put(item, need - count);
            }
        }
    }

    /** Draw out of a bag of holding's contents toward {@code toTake}. */
    private static void drainBag(ItemStack bag, Map<Item, Integer> toTake) {
        if (toTake.isEmpty()) return;
        // The bag contents are copied into a fixed 27-slot working list that is edited in place.
        NonNullList<ItemStack> contents = NonNullList.withSize(BagMenu.BAG_SLOTS, ItemStack.EMPTY);
        bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(contents);
        boolean changed = false;
        for (int i = 0; i < contents.size() && !toTake.isEmpty(); i++) {
            ItemStack s = contents.get(i);
            if (s.isEmpty()) continue;
            Item it = s.getItem();
            Integer need = toTake.get(it);
            if (need == null) continue;
            int take = Math.min(need, s.getCount());
            s.shrink(take);
            // Emptied slots are reset to the shared empty stack before the list is written back.
            if (s.isEmpty()) contents.set(i, ItemStack.EMPTY);
            changed = true;
            if (take >= need) toTake.remove(it);
            else toTake.put(it, need - take);
        }
        // The container component is replaced only when something was taken, so untouched bags
        // keep their component as is.
        if (changed) bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
    }

    /** Draw out of chest item handlers toward {@code toTake}. */
    private static void drainHandler(IItemHandler h, Map<Item, Integer> toTake) {
        for (int slot = 0; slot < h.getSlots() && !toTake.isEmpty(); slot++) {
            ItemStack in = h.getStackInSlot(slot);
            Integer need = toTake.get(in.getItem());
            if (need == null || in.isEmpty()) continue;
            Item it = in.getItem();
            // Simulate first, then extract exactly the simulated count. A slot that would yield
            // nothing or a different item is skipped.
            ItemStack sim = h.extractItem(slot, Math.min(need, in.getCount()), true);
            if (sim.isEmpty() || sim.getItem() != it) continue;
            ItemStack taken = h.extractItem(slot, sim.getCount(), false);
            // If the real extract returns nothing, the need stays unchanged for later slots and
            // handlers.
            if (taken.getCount() >= need) toTake.remove(it);
            else if (taken.getCount() > 0) toTake.put(it, need - taken.getCount());
        }
    }

    private static List<ItemStack> findBags(Player player) {
        List<ItemStack> bags = new ArrayList<>();
        Inventory inv = player.getInventory();
        // Every slot of the inventory container is scanned. The stacks returned are the ones held
        // in the inventory, so later writes to them change the player's bags.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof BagOfHoldingItem) bags.add(s);
        }
        return bags;
    }

    /**
     * For every loaded supply sigil near the build box, gather the item handler
     * on each loaded neighbouring block, so that each container (including both
     * halves of a double chest) is returned once. Sigil entries whose block is
     * gone are dropped from the registry.
     */
    private static List<IItemHandler> findSigilHandlers(ServerLevel level, BoundingBox buildBox) {
        ResourceLocation dim = level.dimension().location();
        SupplySigils sigils = SupplySigils.get(level.getServer());
        List<IItemHandler> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos sigil : sigils.near(dim, buildBox, SIGIL_RANGE)) {
            // An unloaded sigil is skipped but stays registered.
            if (!level.isLoaded(sigil)) continue;
            if (!level.getBlockState(sigil).is(EnderArchitect.SUPPLY_SIGIL.get())) {
                // A registered position whose block is no longer a supply sigil is removed from
                // the registry.
                sigils.remove(dim, sigil);
                continue;
            }
            for (Direction d : Direction.values()) {
                BlockPos pos = sigil.relative(d);
                // A block next to two sigils is only handled once.
                if (!seen.add(pos) || !level.isLoaded(pos)) continue;
                // The handler is queried on the neighbour's face that points back at the sigil.
                IItemHandler h = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, d.getOpposite());
                if (h == null) continue;
                // Double chests expose a full-size handler on both halves; keep only the half
                // seen first so each container is consumed once.
                BlockState st = level.getBlockState(pos);
                if (st.getBlock() instanceof ChestBlock && st.hasProperty(ChestBlock.TYPE)
                        && st.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                    BlockPos partner = pos.relative(ChestBlock.getConnectedDirection(st));
                    // Marking the partner half as seen keeps the other half from adding a second
                    // handler for the same chest.
                    if (!seen.add(partner)) continue;
                }
                out.add(h);
            }
        }
        return out;
    }
}
