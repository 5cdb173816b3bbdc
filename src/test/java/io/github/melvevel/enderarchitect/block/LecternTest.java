/*
 * Drives a drafting lectern through the real right-click path: a lectern is placed on stone at L,
 * the quill marks a region by clicking two corners, and binding, drafting, sealing and raising
 * happen by using items on the lectern and running server ticks. Results are read from the chat
 * keys sent to the player, the blocks in the level, the lectern's block entity and the scroll data
 * component. The tick counts assume one block moved every four ticks, highest first when sealing
 * and bottom layer first when raising.
 */
package io.github.melvevel.enderarchitect.block;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.item.ScrollData;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A player binds, drafts, seals and raises at a drafting lectern, and the lectern saves and loads its work. */
class LecternTest {
    /**
     * L is the lectern; A and B are opposite corners of the hut's 3x3x3 box.
     */
    static final BlockPos L = new BlockPos(0, 64, 0), A = new BlockPos(5, 64, 5), B = new BlockPos(7, 66, 7);
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    @BeforeEach
    void join() {
        // Loading first fills the registries before the server and player are made.
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        p = new ServerPlayer(server, level, "Ada");
    }

    void use(BlockPos pos, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The click lands on the block's top face, at its centre.
        p.gameMode.useItemOn(p, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Throws if nothing has been said, and only works when the last message is a translatable
     * component.
     */
    String said() { return ((MutableComponent) p.messages.get(p.messages.size() - 1)).getKey(); }

    void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    Block at(BlockPos pos) { return level.getBlockState(pos).getBlock(); }

    /**
     * Only valid once a lectern has been placed at L.
     */
    LecternBlockEntity lectern() { return (LecternBlockEntity) level.getBlockEntity(L); }

    ItemStack stack(Supplier<? extends Item> item) { return new ItemStack(item.get()); }

    /** The player, looking along yRot, places a lectern on a stone at L. */
    void placeLectern(float yRot) {
        level.setBlockAndUpdate(L.below(), Blocks.STONE.defaultBlockState());
        p.setYRot(yRot);
        // The lectern item is used on the stone's top face, so the lectern lands at L.
        use(L.below(), stack(LECTERN_ITEM));
    }

    ItemStack quill(BlockPos a, BlockPos b) {
        ItemStack q = stack(QUILL);
        // Both corners are marked on the same stack, which is returned so its selection can be
        // bound.
        use(a, q);
        use(b, q);
        return q;
    }

    /** A 3x3x3 hut in A..B: stone floor, a ladder held by planks behind it, a chest of glass, planks on top. 13 blocks. */
    ChestBlockEntity build() {
        // i/3 and i%3 walk the 3x3 floor: i=4 gives offset (1,0,1), the stone at (6,64,6).
        for (int i = 0; i < 9; i++) level.setBlockAndUpdate(A.offset(i / 3, 0, i % 3), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(5, 65, 6), Blocks.OAK_PLANKS.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(5, 65, 5), Blocks.LADDER.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        level.setBlockAndUpdate(new BlockPos(6, 65, 6), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(6, 66, 6), Blocks.OAK_PLANKS.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(new BlockPos(6, 65, 6));
        // Five glass let the raise tests tell a raise that carries contents from one that does
        // not.
        chest.setItem(0, new ItemStack(Items.GLASS, 5));
        return chest;
    }

    /** Builds the hut, places a lectern facing north and binds the hut to it. */
    void bound() {
        build();
        placeLectern(0);
        use(L, quill(A, B));
    }

    @Test
    void placingAndBindingAQuillSelection() {
        build();
        placeLectern(0);
        assertEquals(Direction.NORTH, level.getBlockState(L).getValue(LecternBlock.FACING));
        use(L, stack(QUILL));
        assertEquals("msg.enderarchitect.bind_needs_selection", said());
        // 65 blocks wide is refused and leaves nothing bound, while 64 tall (A to A+63) is
        // accepted.
        use(L, quill(A, A.offset(64, 0, 0)));
        assertEquals("msg.enderarchitect.bind_too_large", said());
        assertFalse(lectern().hasBoundRegion());
        use(L, quill(A, A.offset(0, 63, 0)));
        assertEquals("msg.enderarchitect.region_bound", said());
        // Corners given in reverse still bind min A and max B.
        use(L, quill(B, A));
        assertEquals("msg.enderarchitect.region_bound", said());
        assertEquals(A, lectern().getBoundMin());
        assertEquals(B, lectern().getBoundMax());
    }

    @Test
    void draftingABlankSchemaScrollAtTheLectern() {
        build();
        placeLectern(0);
        use(L, stack(SCHEMA_SCROLL));
        assertEquals("msg.enderarchitect.draft_needs_region", said());
        assertNull(p.getMainHandItem().get(SCROLL_DATA.get()));
        use(L, quill(A, B));
        use(L, stack(SCHEMA_SCROLL));
        // The scroll moves into the lectern and first_draft is awarded; the hut stays standing, as
        // the stone at A shows.
        assertEquals("msg.enderarchitect.drafted_at_lectern", said());
        assertTrue(p.getAdvancements().isAwarded(ResourceLocation.fromNamespaceAndPath(MODID, "first_draft")));
        assertTrue(p.getMainHandItem().isEmpty());
        ScrollData data = lectern().getScroll().get(SCROLL_DATA.get());
        assertEquals(new BlockPos(3, 3, 3), data.size());
        // 13 counts only the hut's blocks (nine stone, two planks, ladder, chest); the size counts
        // air too.
        assertEquals(13, data.totalBlocks());
        assertEquals(Blocks.STONE, at(A));
        // An empty hand takes the scroll into the first slot with its data unchanged.
        use(L, ItemStack.EMPTY);
        assertTrue(lectern().getScroll().isEmpty());
        assertEquals(data, p.getInventory().getItem(0).get(SCROLL_DATA.get()));
    }

    @Test
    void sealingTheBoundRegionIntoAStorageScroll() {
        bound();
        use(L, stack(STORAGE_SCROLL));
        assertEquals("msg.enderarchitect.sealing_started", said());
        assertTrue(p.getMainHandItem().isEmpty());
        tick(4);
        // After one interval only the top planks are gone; the chest below still stands.
        assertEquals(Blocks.AIR, at(new BlockPos(6, 66, 6)));
        assertEquals(Blocks.CHEST, at(new BlockPos(6, 65, 6)));
        ItemStack other = stack(STORAGE_SCROLL);
        // A busy lectern refuses a second storage scroll, which keeps its count.
        use(L, other);
        assertEquals(1, other.getCount());
        // Twelve more intervals finish the 13; the loop checks all 27 positions, with i/9, i/3%3
        // and i%3 as x, y and z.
        tick(4 * 12);
        for (int i = 0; i < 27; i++) assertEquals(Blocks.AIR, at(A.offset(i / 9, i / 3 % 3, i % 3)));
        // Sealing dropped nothing, not even the chest's glass.
        assertTrue(level.entities().stream().noneMatch(e -> e instanceof ItemEntity));
        ItemStack sealed = lectern().getScroll();
        assertTrue(sealed.get(SCROLL_DATA.get()).sealed());
        List<Component> tip = new java.util.ArrayList<>();
        sealed.getItem().appendHoverText(sealed, Item.TooltipContext.EMPTY, tip, TooltipFlag.NORMAL);
        // The second tooltip line takes the contained and total counts, 13 of 13.
        assertArrayEquals(new Object[] {13, 13}, ((MutableComponent) tip.get(1)).getArgs());
    }

    /** The hut as raised in front of the lectern facing north: its minimum corner at (-1, 64, -4). */
    static final BlockPos O = new BlockPos(-1, 64, -4);

    @Test
    void raisingADraftedScrollBillsItsMaterials() {
        bound();
        use(L, stack(SCHEMA_SCROLL));
        use(L, ItemStack.EMPTY);
        ItemStack drafted = p.getInventory().getItem(0), bag = stack(BAG_OF_HOLDING);
        // Exactly the hut's blocks except its chest: nine stone, two planks, one ladder.
        ItemContainerContents held = ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, 9),
                new ItemStack(Items.OAK_PLANKS, 2), new ItemStack(Blocks.LADDER)));
        bag.set(DataComponents.CONTAINER, held);
        p.getInventory().setItem(1, bag);
        use(L, drafted);
        // The shortfall lists one chest only; the glass in the hut's chest is not billed.
        assertEquals("msg.enderarchitect.materials_missing[msg.enderarchitect.materials_entry[1, block.minecraft.chest]]",
                p.messages.get(p.messages.size() - 1).getString());
        // A refused raise takes neither the scroll nor anything from the bag.
        assertEquals(1, drafted.getCount());
        assertEquals(held, bag.get(DataComponents.CONTAINER));

        BlockPos sigil = new BlockPos(-3, 64, 0);
        // The chest under this sigil holds three chests, enough for the missing one.
        level.setBlockAndUpdate(sigil, SUPPLY_SIGIL.get().defaultBlockState());
        level.setBlockAndUpdate(sigil.below(), Blocks.CHEST.defaultBlockState());
        ChestBlockEntity supply = (ChestBlockEntity) level.getBlockEntity(sigil.below());
        supply.setItem(4, new ItemStack(Items.CHEST, 3));
        use(L, drafted);
        // The bill is paid from both sources: the bag is emptied and the supply chest gives one
        // chest, 3 to 2.
        assertTrue(drafted.isEmpty());
        assertFalse(bag.get(DataComponents.CONTAINER).nonEmptyItems().iterator().hasNext());
        assertEquals(2, supply.getItem(4).getCount());
        tick(4);
        assertEquals(Blocks.STONE, at(O));
        assertEquals(Blocks.AIR, at(O.offset(1, 2, 1)));
        // At 44 ticks, 11 blocks, the planks behind the ladder are in but the ladder is not.
        tick(4 * 10);
        assertEquals(Blocks.AIR, at(O.above()));
        assertEquals(Blocks.OAK_PLANKS, at(O.offset(0, 1, 1)));
        // By 64 ticks all 13 stand, and the raised chest is empty after a raise from a drafted
        // scroll.
        tick(4 * 5);
        assertEquals(Blocks.LADDER, at(O.above()));
        assertEquals(Blocks.OAK_PLANKS, at(O.offset(1, 2, 1)));
        assertTrue(((ChestBlockEntity) level.getBlockEntity(O.offset(1, 1, 1))).getItem(0).isEmpty());
        // Breaking the lectern drops the unsealed schema scroll it still held.
        level.destroyBlock(L, true);
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(SCHEMA_SCROLL.get())
                && !i.getItem().get(SCROLL_DATA.get()).sealed()));
    }

    @Test
    void aLecternSavedMidSealOrMidRaiseResumes() {
        bound();
        use(L, stack(STORAGE_SCROLL));
        tick(4 * 5);
        server.saveAndReload();
        // Five intervals before the save and nine after make 14, more than 13, so sealing resumed
        // after the reload.
        tick(4 * 9);
        for (int i = 0; i < 27; i++) assertEquals(Blocks.AIR, at(A.offset(i / 9, i / 3 % 3, i % 3)));
        use(L, ItemStack.EMPTY);
        // The sealed scroll is taken out and put straight back, which starts the raise.
        use(L, p.getInventory().getItem(0));
        assertTrue(p.getMainHandItem().isEmpty());
        tick(4 * 12);
        assertEquals(Blocks.CHEST, at(O.offset(1, 1, 1)));
        server.saveAndReload();
        tick(4 * 3);
        assertEquals(Blocks.LADDER, at(O.above()));
        assertEquals(Blocks.OAK_PLANKS, at(O.offset(1, 2, 1)));
        // Raised from a sealed scroll, the chest keeps its five glass, unlike the drafted raise.
        assertEquals(5, ((ChestBlockEntity) level.getBlockEntity(O.offset(1, 1, 1))).getItem(0).getCount());
        assertFalse(lectern().getScroll().get(SCROLL_DATA.get()).sealed());
        assertTrue(lectern().getScroll().is(SCHEMA_SCROLL.get()));
    }

    @Test
    void aScrollTakenMidSealRaisesOnlyWhatItHolds() {
        bound();
        use(L, stack(STORAGE_SCROLL));
        // Three intervals seal the top planks, the chest and the planks behind the ladder, the
        // three blocks raised later.
        tick(12);
        use(L, ItemStack.EMPTY);
        ItemStack part = p.getInventory().getItem(0);
        assertEquals(3, part.get(SCROLL_DATA.get()).containedBlocks());
        // With the scroll out, sealing stops: eight more ticks leave the ladder in place.
        tick(8);
        assertEquals(Blocks.LADDER, at(new BlockPos(5, 65, 5)));
        use(L, part);
        tick(16);
        assertEquals(Blocks.OAK_PLANKS, at(O.offset(0, 1, 1)));
        assertEquals(5, ((ChestBlockEntity) level.getBlockEntity(O.offset(1, 1, 1))).getItem(0).getCount());
        assertEquals(Blocks.OAK_PLANKS, at(O.offset(1, 2, 1)));
        // Only the three held blocks rise; the floor at O and the ladder's spot stay air.
        assertEquals(Blocks.AIR, at(O));
        assertEquals(Blocks.AIR, at(O.above()));
        assertTrue(lectern().getScroll().is(SCHEMA_SCROLL.get()));
    }

    @Test
    void aCreativeRaiseCostsNothingAndRisesBeforeTheLecternsFace() {
        bound();
        use(L, stack(SCHEMA_SCROLL));
        use(L, ItemStack.EMPTY);
        ItemStack drafted = p.getInventory().getItem(0);
        // In creative nothing is billed and the scroll keeps its count.
        p.getAbilities().instabuild = true;
        // Each origin keeps the footprint one block clear of the lectern: z -4..-2, x 2..4, z 2..4
        // and x -4..-2 for yaw 0, 90, 180 and 270.
        BlockPos[] origins = {O, new BlockPos(2, 64, -1), new BlockPos(-1, 64, 2), new BlockPos(-4, 64, -1)};
        for (int f = 0; f < 4; f++) {
            // Clearing L without drops lets the next lectern be placed with a new yaw.
            level.destroyBlock(L, false);
            placeLectern(f * 90);
            use(L, drafted);
            tick(4);
            assertEquals(Blocks.STONE, at(origins[f]), "facing " + level.getBlockState(L).getValue(LecternBlock.FACING));
            assertEquals(1, drafted.getCount());
        }
    }
}
