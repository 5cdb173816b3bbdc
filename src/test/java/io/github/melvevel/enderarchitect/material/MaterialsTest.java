/*
 * Checks how a raise's material bill is paid through MaterialEscrow.consume: from the player's
 * inventory, including stacks inside a bag of holding, and from chests beside supply sigils near
 * the raise box. Each test starts on a fresh server from join. The helpers place sigils the way a
 * player would, fill chests and turn item and count pairs into bills. Both tests show that a bill
 * that cannot be met in full removes nothing, and that a bill that is met takes exactly what it
 * names.
 */
package io.github.melvevel.enderarchitect.material;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.structure.TemplateIO;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Supply sigils lend their chests, and a raise's bill is paid whole or not at all. */
class MaterialsTest {
    /**
     * The raise box for every consume call, (0,70,0) to (2,72,2); the first test also asks
     * SupplySigils for sigils near it, passing 64.
     */
    static final BoundingBox BOX = new BoundingBox(0, 70, 0, 2, 72, 2);
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    @BeforeEach
    void join() {
        // The mod is loaded before the server is made, so that items such as SUPPLY_SIGIL_ITEM are
        // registered by the time they are used.
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        p = new ServerPlayer(server, level, "Bo");
    }

    /** The player places a supply sigil on a stone below pos. */
    void placeSigil(BlockPos pos) {
        // The stone gives the sigil a block to be used on; the hit below aims at its top face, so
        // the sigil lands in pos through the normal item-use path.
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        ItemStack sigil = new ItemStack(SUPPLY_SIGIL_ITEM.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, sigil);
        p.gameMode.useItemOn(p, level, sigil, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    /**
     * Sets a chest with the given half type at pos and fills slots 0, 1, ... in order; the cast
     * holds because the block entity belongs to the chest just set.
     */
    ChestBlockEntity chest(BlockPos pos, ChestType type, ItemStack... items) {
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type));
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < items.length; i++) chest.setItem(i, items[i]);
        return chest;
    }

    /**
     * Reads the arguments as item and count pairs, so pay(Items.STONE, 5) bills five stone; the
     * LinkedHashMap keeps the pairs in the order given.
     */
    MaterialEscrow.Result pay(Object... bill) {
        Map<Item, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < bill.length; i += 2) map.put((Item) bill[i], (Integer) bill[i + 1]);
        return MaterialEscrow.consume(p, level, BOX, map);
    }

    @Test
    void aPlacedSigilLendsItsChestsUntilItIsGone() {
        BlockPos s1 = new BlockPos(0, 64, 5), s2 = new BlockPos(3, 64, 5);
        placeSigil(s1);
        placeSigil(s2);
        // The lookup after the reload shows that both sigils were kept in saved data.
        server.saveAndReload();
        assertEquals(2, SupplySigils.get(server).near(Level.OVERWORLD.location(), BOX, 64).size());
        // one double chest (halves facing north), a sigil beside each half
        ChestBlockEntity left = chest(s1.offset(1, 0, 0), ChestType.LEFT, new ItemStack(Items.STONE, 2));
        ChestBlockEntity right = chest(s2.offset(-1, 0, 0), ChestType.RIGHT, new ItemStack(Items.STONE, 2));
        // Four stone against a bill of five leaves exactly one short, and the next two lines show
        // that neither half lost any stone.
        assertEquals(Map.of(Items.STONE, 1), pay(Items.STONE, 5).missing());
        assertEquals(2, left.getItem(0).getCount());
        assertEquals(2, right.getItem(0).getCount());
        assertTrue(pay(Items.STONE, 4).ok());
        assertTrue(left.getItem(0).isEmpty() && right.getItem(0).isEmpty());

        // A stone goes back, so the last payment can only fail because the sigils are gone, not
        // because the chests are empty.
        right.setItem(0, new ItemStack(Items.STONE));
        level.destroyBlock(s1, false);
        level.destroyBlock(s2, false);
        assertFalse(pay(Items.STONE, 1).ok());
        assertTrue(SupplySigils.get(server).near(Level.OVERWORLD.location(), BOX, 64).isEmpty());
    }

    @Test
    void aBillCountsItemsAndIsPaidWholeOrNotAtAll() {
        BlockPos o = new BlockPos(0, 70, 0);
        level.setBlockAndUpdate(o, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(o.offset(1, 0, 0), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(o.offset(0, 1, 0), Blocks.GLASS.defaultBlockState());
        level.setBlockAndUpdate(o.offset(1, 1, 0), Blocks.STONE.defaultBlockState());
        TemplateIO.Capture cap = TemplateIO.capture(level, o, o.offset(2, 2, 2));
        // The bill from the captured template is two stone and then one glass; the water adds no
        // entry.
        Map<Item, Integer> bill = Materials.bill(TemplateIO.load(level, cap.uuid()).orElseThrow(), level.holderLookup(Registries.BLOCK));
        assertEquals(List.of(Map.entry(Items.STONE, 2), Map.entry(Items.GLASS, 1)), List.copyOf(bill.entrySet()));

        // The bag in inventory slot 9 holds one of the two stone the bill needs.
        ItemStack bag = new ItemStack(BAG_OF_HOLDING.get());
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE))));
        p.getInventory().setItem(9, bag);
        placeSigil(new BlockPos(5, 70, 0));
        ChestBlockEntity near = chest(new BlockPos(6, 70, 0), ChestType.SINGLE, new ItemStack(Items.STONE));
        // This sigil and its glass lie far from BOX, so the glass is out of reach and the bill
        // falls one glass short.
        placeSigil(new BlockPos(70, 70, 70));
        ChestBlockEntity far = chest(new BlockPos(71, 70, 70), ChestType.SINGLE, new ItemStack(Items.GLASS));
        MaterialEscrow.Result short1 = MaterialEscrow.consume(p, level, BOX, bill);
        assertEquals(Map.of(Items.GLASS, 1), short1.missing());
        assertEquals("msg.enderarchitect.materials_missing[msg.enderarchitect.materials_entry[1, block.minecraft.glass]]",
                short1.missingMessage().getString());
        assertEquals(1, bag.get(DataComponents.CONTAINER).nonEmptyItems().iterator().next().getCount());
        assertEquals(1, near.getItem(0).getCount());
        // Five kinds are missing here, and the message ends with a "more" entry that counts 2 of
        // them.
        assertTrue(pay(Items.DIRT, 1, Items.COBBLESTONE, 1, Items.OAK_PLANKS, 1, Items.CHEST, 1, Items.GLASS, 9)
                .missingMessage().getString().endsWith("msg.enderarchitect.materials_more[2]]"));

        // Once the glass is in the near chest, everything is in reach: one stone comes from the
        // bag, one from slot 0 and the glass from slot 1.
        near.setItem(1, far.removeItem(0, 1));
        assertTrue(MaterialEscrow.consume(p, level, BOX, bill).ok());
        assertFalse(bag.get(DataComponents.CONTAINER).nonEmptyItems().iterator().hasNext());
        assertTrue(near.getItem(0).isEmpty() && near.getItem(1).isEmpty());
    }
}
