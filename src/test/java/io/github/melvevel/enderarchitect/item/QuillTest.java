/*
 * Exercises the quill. Clicking blocks sets corners A and B of a selection stored on the stack,
 * and each corner costs one charge, tracked as damage. A sneak click clears the selection, and a
 * click in another dimension restarts it. Using the quill in the air with a blank schema scroll in
 * the offhand drafts the region into a structure template. Players in different dimensions share
 * one server and can hold the same quill stack; messages and tooltips are compared by key with the
 * namespace prefix cut off.
 */
package io.github.melvevel.enderarchitect.item;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The quill's corners and drafting, and the selection rules they rest on. */
class QuillTest {
    /**
     * Created lazily by join and then reused, so the overworld player and the nether player live
     * on one server.
     */
    MinecraftServer server;
    ServerPlayer p;

    ServerPlayer join(ResourceKey<Level> dim, ItemStack hand) {
        if (server == null) server = new MinecraftServer();
        // The player name is Q plus the dimension path, for example Qoverworld or Qthe_nether.
        ServerPlayer pl = new ServerPlayer(server, server.getLevel(dim), "Q" + dim.location().getPath());
        // Tests pass the same stack q to a second player and then read the results back from q.
        pl.setItemInHand(MAIN_HAND, hand);
        return pl;
    }

    ItemStack quill() {
        // Loads the mod before the first server so its items are registered.
        ModLoader.load();
        p = join(Level.OVERWORLD, new ItemStack(QUILL.get()));
        return p.getMainHandItem();
    }

    static BlockPos at(int x, int y, int z) { return new BlockPos(x, y, z); }

    /**
     * Uses the held item on the top face of pos.
     */
    static InteractionResult click(ServerPlayer pl, BlockPos pos) {
        return pl.gameMode.useItemOn(pl, pl.level(), pl.getMainHandItem(), MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static InteractionResult air(ServerPlayer pl) { return pl.gameMode.useItem(pl, pl.level(), pl.getMainHandItem(), MAIN_HAND); }

    static List<String> keys(List<Component> cs) {
        // The lazy .*? cuts through the first rchitect., so msg.enderarchitect.corner_a_set
        // becomes corner_a_set and tooltip.enderarchitect.quill.charges becomes quill.charges.
        return cs.stream().map(c -> ((MutableComponent) c).getKey().replaceFirst(".*?rchitect\\.", "")).toList();
    }

    /**
     * Returns the newest message's key, so at least one message must exist.
     */
    static String last(ServerPlayer pl) { return keys(pl.messages).get(pl.messages.size() - 1); }

    static List<Object> args(Component c) { return List.of(((MutableComponent) c).getArgs()); }

    static List<Component> tooltip(ItemStack s) {
        List<Component> t = new ArrayList<>();
        s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, t, TooltipFlag.NORMAL);
        return t;
    }

    static QuillSelection sel(ResourceKey<Level> dim, BlockPos a, BlockPos b) {
        // A null second corner becomes an empty Optional, which is how a half-made selection
        // looks.
        return new QuillSelection(Optional.of(dim.location()), Optional.of(a), Optional.ofNullable(b));
    }

    @Test
    void j2_cornersSpendChargesAndShowInTooltip() {
        ItemStack q = quill();
        p.level().setBlockAndUpdate(at(1, 64, 2), Blocks.STONE.defaultBlockState());
        // Setting a corner returns CONSUME and reports its coordinates.
        assertEquals(CONSUME, click(p, at(1, 64, 2)));
        assertEquals(List.of(1, 64, 2), args(p.messages.get(0)));
        click(p, at(4, 66, 2));
        assertEquals(List.of("corner_a_set", "selection_next_corner", "corner_b_set", "selection_ready"), keys(p.messages));
        // Two corners cost two charges.
        assertEquals(2, q.getDamageValue());
        List<Component> tip = tooltip(q);
        assertEquals(List.of("quill.charges", "quill.dimension", "quill.corner_a", "quill.corner_b", "quill.selection_size"), keys(tip));
        // 10 charges less 2 spent leaves 8.
        assertEquals(List.of(8, 10), args(tip.get(0)));
        // Spans are inclusive from (1,64,2) to (4,66,2): 4 - 1 + 1 = 4, 66 - 64 + 1 = 3, 2 - 2 + 1
        // = 1.
        assertEquals(List.of(4, 3, 1), args(tip.get(4)));
    }

    @Test
    void j2_sneakClearsFreeSpentRefusesOtherDimensionRestarts() {
        ItemStack q = quill();
        click(p, BlockPos.ZERO);
        p.setShiftKeyDown(true);
        // The sneak click clears the selection without a charge, so damage stays at the 1 spent on
        // the first corner.
        click(p, BlockPos.ZERO);
        assertNull(q.get(QUILL_SELECTION.get()));
        assertEquals(1, q.getDamageValue());
        assertEquals("selection_cleared", last(p));
        p.setShiftKeyDown(false);

        click(p, BlockPos.ZERO);
        ServerPlayer n = join(Level.NETHER, q);
        // The stack still holds an overworld corner, so the nether click resets it to a new corner
        // A in the nether.
        click(n, at(7, 40, 7));
        assertEquals(List.of("selection_dimension_reset", "selection_next_corner"), keys(n.messages));
        assertEquals(sel(Level.NETHER, at(7, 40, 7), null), q.get(QUILL_SELECTION.get()));

        // Damage 10 leaves no charges, so the click fails and the selection stays as it was.
        q.setDamageValue(10);
        assertEquals(FAIL, click(p, at(9, 64, 9)));
        assertEquals("quill_spent", last(p));
        assertEquals(sel(Level.NETHER, at(7, 40, 7), null), q.get(QUILL_SELECTION.get()));
        // A spent quill's tooltip replaces the charges line with spent and recharge lines and
        // still shows its corner.
        assertEquals(List.of("quill.spent", "quill.recharge", "quill.dimension", "quill.corner_a"), keys(tooltip(q)));
    }

    @Test
    void j3_draftingCapturesTheRegionOntoTheOffhandScroll() {
        ItemStack q = quill();
        Level level = p.level();
        level.setBlockAndUpdate(at(0, 64, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(at(1, 65, 2), Blocks.OAK_PLANKS.defaultBlockState());
        // Water at (1,64,1) lies inside the region along with the stone and the planks.
        level.setBlockAndUpdate(at(1, 64, 1), Blocks.WATER.defaultBlockState());
        click(p, at(0, 64, 0));
        click(p, at(1, 65, 2));
        p.setItemInHand(OFF_HAND, new ItemStack(SCHEMA_SCROLL.get()));
        assertEquals(CONSUME, air(p));
        ScrollData data = p.getOffhandItem().get(SCROLL_DATA.get());
        // Corners (0,64,0) and (1,65,2) give a size of 2 × 2 × 3. The count argument is 2,
        // although three blocks were placed and one of them is water.
        assertEquals(ScrollData.drafted(data.templateId(), at(2, 2, 3), 2), data);
        assertEquals(new Vec3i(2, 2, 3), server.getStructureManager()
                .get(ResourceLocation.parse("enderarchitect:scrolls/" + data.templateId())).orElseThrow().getSize());
        // The template is stored under enderarchitect:scrolls/<templateId> with the same size, and
        // the first draft earns the award.
        assertTrue(p.getAdvancements().isAwarded(ResourceLocation.parse("enderarchitect:first_draft")));
        assertEquals("drafted", last(p));
        // Drafting spends no charge and leaves the full selection in place.
        assertEquals(2, q.getDamageValue());
        assertTrue(q.get(QUILL_SELECTION.get()).isComplete());
    }

    @Test
    void j3_refusalsAndSpanLimitsChangeNothing() {
        ItemStack q = quill();
        // With no selection, or only corner A, an air use passes silently.
        assertEquals(PASS, air(p));
        click(p, at(0, 64, 0));
        assertEquals(PASS, air(p));
        // Corners at 0 and 63 give a span of 64 on each axis.
        click(p, at(63, 127, 63));
        assertEquals(PASS, air(p));
        assertEquals("need_schema_scroll", last(p));
        ItemStack inked = new ItemStack(SCHEMA_SCROLL.get());
        ScrollData old = ScrollData.drafted(UUID.randomUUID(), at(1, 1, 1), 1);
        inked.set(SCROLL_DATA.get(), old);
        p.setItemInHand(OFF_HAND, inked);
        assertEquals(PASS, air(p));
        assertEquals("scroll_already_inked", last(p));
        assertSame(old, inked.get(SCROLL_DATA.get()));
        // Four selection messages plus the two refusals make six; the silent passes added none.
        assertEquals(6, p.messages.size());
        p.setItemInHand(OFF_HAND, new ItemStack(SCHEMA_SCROLL.get()));
        assertEquals(CONSUME, air(p));
        // A span of 64 on every axis is accepted.
        assertEquals(at(64, 64, 64), p.getOffhandItem().get(SCROLL_DATA.get()).size());

        // Each corner stretches one axis to 65 blocks: x from 0 to 64, y from 64 to 128, or z from
        // 0 to -64.
        for (BlockPos b : List.of(at(64, 64, 0), at(0, 128, 0), at(0, 64, -64))) {
            q.set(QUILL_SELECTION.get(), sel(Level.OVERWORLD, at(0, 64, 0), b));
            p.setItemInHand(OFF_HAND, new ItemStack(SCHEMA_SCROLL.get()));
            assertEquals(FAIL, air(p));
            assertNull(p.getOffhandItem().get(SCROLL_DATA.get()));
            assertEquals("too_large", last(p));
        }
        // The last refusal reports its size, 1 × 1 × 65, and the limit of 64.
        assertEquals(List.of(1, 1, 65, 64), args(p.messages.get(p.messages.size() - 1)));

        ServerPlayer n = join(Level.NETHER, q);
        n.setItemInHand(OFF_HAND, new ItemStack(SCHEMA_SCROLL.get()));
        // The selection lies in the overworld, so drafting from the nether passes without a
        // message.
        assertEquals(PASS, air(n));
        assertTrue(n.messages.isEmpty());
    }

    @Test
    void selectExtendsThenRestartsAndResetsOnDimension() {
        BlockPos a = BlockPos.ZERO, b = at(3, 3, 3), c = at(5, 5, 5);
        ResourceLocation ow = Level.OVERWORLD.location(), ne = Level.NETHER.location();
        // select sets A on an empty selection and B on a half-made one; on a full one, or in
        // another dimension, it starts over with A.
        QuillSelection one = QuillSelection.EMPTY.select(ow, a), two = one.select(ow, b);
        assertEquals(sel(Level.OVERWORLD, a, null), one);
        assertEquals(sel(Level.OVERWORLD, a, b), two);
        assertEquals(sel(Level.OVERWORLD, c, null), two.select(ow, c));
        assertEquals(sel(Level.NETHER, c, null), one.select(ne, c));
        assertFalse(QuillSelection.EMPTY.isIn(ow) || two.isIn(ne) || one.isComplete());
    }
}
