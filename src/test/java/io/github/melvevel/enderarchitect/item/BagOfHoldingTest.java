/*
 * Drives the Bag of Holding through its chest-style menu on a fresh server in each test. open
 * builds the world and player, puts the bag in hotbar slot 0 and uses it; click then sends raw
 * menu clicks, and contents reads the CONTAINER component kept on the bag stack. Menu slots 0 to
 * 26 are the bag, 27 to 53 are inventory slots 9 to 35, and 54 to 62 are the hotbar. The tests
 * cover write-back of moved items, what keeps the menu open or closes it, and the hiccup when one
 * bag goes into another.
 */
package io.github.melvevel.enderarchitect.item;

import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.EnderArchitect;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The Bag of Holding's chest menu, its contents on the stack, and the bag-in-bag hiccup. */
class BagOfHoldingTest {
    private static final ResourceLocation AWARD = ResourceLocation.fromNamespaceAndPath("enderarchitect", "bag_in_bag");
    /**
     * Set by open, so each test calls open before use, click or any check on the player.
     */
    private MinecraftServer server;
    private ServerPlayer player;

    /** A player on a stone floor with a bag in hotbar slot 0 (menu slot 54), the bag opened. */
    private ItemStack open(boolean floor) {
        // Each call builds a whole new server, so every pass of the bag-in-bag loop starts from
        // scratch.
        ModLoader.load();
        server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // The 25 × 25 floor at y 64 covers every spot within 8 blocks, where the hiccup test
        // expects the player to land. With no floor there is nowhere to land.
        if (floor) for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) level.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
        player = new ServerPlayer(server, level, "Bagger");
        player.setPos(0.5, 65, 0.5);
        ItemStack bag = new ItemStack(EnderArchitect.BAG_OF_HOLDING.get());
        player.getInventory().setItem(0, bag);
        // The bag sits in hotbar slot 0, the selected slot, so using the main hand opens its menu.
        use(InteractionHand.MAIN_HAND);
        return bag;
    }

    private void use(InteractionHand hand) {
        player.gameMode.useItem(player, player.serverLevel(), player.getItemInHand(hand), hand);
    }

    private void click(int slot, int button, ClickType type) {
        player.containerMenu.clicked(slot, button, type, player);
    }

    /**
     * Empty slots are skipped, so list positions are not slot numbers: dirt in slots 0 and 4 gives
     * a list of two, with slot 4 at index 1.
     */
    private static List<ItemStack> contents(ItemStack bag) {
        List<ItemStack> l = new ArrayList<>();
        bag.get(DataComponents.CONTAINER).nonEmptyItems().forEach(l::add);
        return l;
    }

    private static List<Component> tooltip(ItemStack bag) {
        List<Component> lines = new ArrayList<>();
        bag.getItem().appendHoverText(bag, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines;
    }

    @Test
    void bagKeepsItsContentsOnTheStack() {
        ItemStack bag = open(false);
        assertInstanceOf(BagMenu.class, player.containerMenu);
        // 27 bag slots plus the player's 36.
        assertEquals(27 + 36, player.containerMenu.slots.size());
        // An empty bag shows one tooltip line and no glint.
        assertEquals(1, tooltip(bag).size());
        assertFalse(bag.hasFoil());

        player.getInventory().setItem(9, new ItemStack(Items.DIRT, 10));
        click(27, 0, ClickType.QUICK_MOVE); // shift-click inventory slot 9 into the bag
        click(0, 1, ClickType.PICKUP);      // take half
        click(4, 0, ClickType.PICKUP);      // put it in slot 4
        player.closeContainer();
        assertNull(player.containerMenu);
        List<ItemStack> stored = contents(bag);
        // Ten dirt went to slot 0 by shift-click, then half (5) moved to slot 4, leaving two
        // stacks of 5.
        assertEquals(2, stored.size());
        assertEquals(5, stored.get(1).getCount());
        assertTrue(player.getInventory().getItem(9).isEmpty());
        assertTrue(bag.hasFoil());
        List<Component> lines = tooltip(bag);
        assertEquals("tooltip.enderarchitect.bag.contents", ((MutableComponent) lines.get(0)).getKey());
        // The contents line carries the arguments 10 items and 2 stacks.
        assertArrayEquals(new Object[] {10, 2}, ((MutableComponent) lines.get(0)).getArgs());
        assertEquals("tooltip.enderarchitect.bag", ((MutableComponent) lines.get(1)).getKey());

        // Reopening builds the menu from the stack's component, so slot 4 still holds the 5 dirt.
        use(InteractionHand.MAIN_HAND);
        assertEquals(5, player.containerMenu.getSlot(4).getItem().getCount());
        assertTrue(player.containerMenu.getSlot(4).getItem().is(Items.DIRT));
    }

    @Test
    void menuRulesAndWriteBack() {
        ItemStack bag = open(false);
        // The open bag's own slot refuses every click; shift-clicking it is no hiccup.
        for (ClickType type : new ClickType[] {ClickType.PICKUP, ClickType.QUICK_MOVE, ClickType.SWAP}) click(54, 1, type);
        // The bag is still the same stack in hand, and nothing reached the cursor or the chat.
        assertSame(bag, player.getMainHandItem());
        assertTrue(player.messages.isEmpty());
        assertTrue(player.containerMenu.getCarried().isEmpty());
        // A swap of a plain item writes back at once, while the menu stays open.
        player.getInventory().setItem(3, new ItemStack(Items.COBBLESTONE, 7));
        // Button 3 swaps the 7 cobblestone from hotbar slot 3 into bag slot 26, and the stack's
        // contents change while the menu is still open.
        click(26, 3, ClickType.SWAP);
        assertEquals(7, contents(bag).get(0).getCount());
        server.tickServer();
        assertNotNull(player.containerMenu);
        // A copy of the bag in hand does not keep the menu valid.
        player.setItemInHand(InteractionHand.MAIN_HAND, bag.copy());
        server.tickServer();
        // The menu closed on the tick after the hand held only a copy, so an equal stack is not
        // enough to keep it open.
        assertNull(player.containerMenu);
        // Held in the offhand, the bag's menu stays valid until that stack leaves the offhand.
        player.setItemInHand(InteractionHand.OFF_HAND, bag);
        use(InteractionHand.OFF_HAND);
        // Taking the cobblestone onto the cursor empties the bag at once.
        click(26, 0, ClickType.PICKUP);
        assertTrue(player.containerMenu.getCarried().is(Items.COBBLESTONE));
        assertTrue(contents(bag).isEmpty());
        server.tickServer();
        assertNotNull(player.containerMenu);
        player.getInventory().offhand.set(0, ItemStack.EMPTY);
        server.tickServer();
        assertNull(player.containerMenu);
    }

    @Test
    void bagInBagHiccups() {
        // A second bag in inventory slot 9 (menu slot 27), hotbar 5 or the offhand (40), put in by cursor, swap or shift-click.
        for (String way : new String[] {"cursor", "5", "40", "shift"}) {
            ItemStack bag = open(true);
            // Digit ways are swap buttons, where 5 is hotbar slot 5 and 40 is the offhand; the
            // other ways start from inventory slot 9 (menu slot 27).
            boolean swap = Character.isDigit(way.charAt(0));
            player.getInventory().setItem(swap ? Integer.parseInt(way) : 9, new ItemStack(EnderArchitect.BAG_OF_HOLDING.get()));
            // Every way aims the second bag at bag slot 2.
            if (swap) click(2, Integer.parseInt(way), ClickType.SWAP);
            else if (way.equals("shift")) click(27, 0, ClickType.QUICK_MOVE);
            else {
                click(27, 0, ClickType.PICKUP);
                click(2, 0, ClickType.PICKUP);
            }
            assertNull(player.containerMenu);
            assertTrue(contents(bag).isEmpty());
            // Inventory indices 0 to 40 span main, armor and offhand; a count of 2 shows the
            // second bag came back rather than vanishing or doubling.
            assertEquals(2, IntStream.rangeClosed(0, 40)
                    .filter(i -> player.getInventory().getItem(i).getItem() instanceof BagOfHoldingItem).count());
            double dx = player.getX() - 0.5, dz = player.getZ() - 0.5;
            // The player moved to a new spot within 8 blocks on x and z and kept the height of 65.
            assertTrue(dx * dx + dz * dz > 0 && Math.abs(dx) <= 8 && Math.abs(dz) <= 8);
            assertEquals(65, player.getY());
            assertHiccup();
        }
        // With no free spot the player stays put, but still gets the message and the award.
        open(false);
        player.getInventory().setItem(1, new ItemStack(EnderArchitect.BAG_OF_HOLDING.get()));
        // Button 1 swaps the bag from hotbar slot 1 into bag slot 0.
        click(0, 1, ClickType.SWAP);
        assertNull(player.containerMenu);
        assertEquals(0.5, player.getX());
        assertEquals(65, player.getY());
        assertHiccup();
    }

    private void assertHiccup() {
        // Expects exactly one message, keyed as one of three variants, plus the advancement.
        assertEquals(1, player.messages.size());
        assertTrue(((MutableComponent) player.messages.get(0)).getKey().matches("msg\\.enderarchitect\\.bag_in_bag_[123]"));
        assertTrue(player.getAdvancements().isAwarded(AWARD));
    }
}
