/*
 * Checks the scroll items and the data they carry. It covers the quill recharge recipe loaded from
 * its JSON file, sneak-clearing a transport scroll, the tooltip lines of each scroll state against
 * the English lang file, and the save, parse and network codecs of ScrollData and QuillSelection.
 * Small helpers build stacks with data components attached. res loads the mod before reading a
 * resource, so tests that only need registries call it with an empty path.
 */
package io.github.melvevel.enderarchitect.item;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The quill recharge recipe, clearing a transport scroll, scroll tooltips and ScrollData's codecs. */
class ScrollsTest {
    static final HolderLookup.Provider REG = HolderLookup.Provider.BUILT_IN;
    /**
     * With these values a storage scroll's tooltip reads sealed[50, 60], and its drafted copy
     * reads sealed[0, 60].
     */
    static final ScrollData DATA = new ScrollData(UUID.randomUUID(), new BlockPos(3, 4, 5), true, 10, 60);
    static final ItemStack INK = new ItemStack(Items.GLOW_INK_SAC);

    static String res(String path) throws Exception {
        ModLoader.load();
        // Reads the classpath resource as text; the mod load above runs on every call.
        return new String(ScrollsTest.class.getClassLoader().getResourceAsStream(path).readAllBytes());
    }

    static CraftingInput grid(ItemStack... stacks) {
        List<ItemStack> l = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        // Stacks go into every second cell (indices 0, 2, 4, 6 and 8 of a 3 × 3 grid), so grid(q,
        // INK) puts the quill top left and the ink top right; a sixth stack would run past the
        // grid.
        for (int i = 0; i < stacks.length; i++) l.set(i * 2, stacks[i]);
        return CraftingInput.of(3, 3, l);
    }

    /**
     * Damage counts spent charges, so quill(0) is full and quill(10) is spent.
     */
    static ItemStack quill(int damage) {
        ItemStack s = new ItemStack(QUILL.get());
        s.setDamageValue(damage);
        return s;
    }

    static <T> ItemStack with(Item item, DataComponentType<T> type, T v) {
        ItemStack s = new ItemStack(item);
        s.set(type, v);
        return s;
    }

    static ItemStack transport(ScrollData d, GlobalPos source) {
        ItemStack s = with(TRANSPORT_SCROLL.get(), SCROLL_DATA.get(), d);
        s.set(TRANSPORT_SOURCE.get(), source);
        return s;
    }

    static String tooltip(ItemStack s) {
        List<Component> t = new ArrayList<>();
        s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, t, TooltipFlag.NORMAL);
        // Cuts the tooltip namespace so the expected strings stay short.
        return t.toString().replace("tooltip.enderarchitect.", "");
    }

    @Test
    void j4_usedQuillAndGlowInkSacCraftAChargedQuillKeepingItsSelection() throws Exception {
        // The recipe is read from the mod's own data file, so the test covers the shipped JSON.
        var r = (CraftingRecipe) RecipeSerializer.load(res("data/enderarchitect/recipe/quill_recharge.json"));
        assertSame(QUILL_RECHARGE.get(), r.getSerializer());
        assertEquals(CraftingBookCategory.MISC, r.category());
        ItemStack q = quill(7);
        QuillSelection sel = QuillSelection.EMPTY.select(Level.OVERWORLD.location(), BlockPos.ZERO);
        q.set(QUILL_SELECTION.get(), sel);
        Level level = new MinecraftServer().overworld();
        assertTrue(r.matches(grid(q, INK), level));
        ItemStack out = r.assemble(grid(q, INK), REG);
        // The result is one quill with damage reset to 0 and the same selection, while the input
        // quill keeps its damage of 7.
        assertEquals(List.of(QUILL.get(), 1, 0, sel), List.of(out.getItem(), out.getCount(), out.getDamageValue(), out.get(QUILL_SELECTION.get())));
        assertEquals(7, q.getDamageValue());

        // These grids must not match: a full quill, two quills, two inks, an extra stone, a lone
        // quill and lone ink.
        for (CraftingInput bad : List.of(grid(quill(0), INK), grid(quill(3), quill(3), INK), grid(quill(3), INK, INK),
                grid(quill(3), INK, new ItemStack(Items.STONE)), grid(quill(3)), grid(INK))) {
            assertFalse(r.matches(bad, level));
        }
        // A spent quill matches, and a stack of five ink still counts as one ink cell.
        assertTrue(r.matches(grid(quill(10), INK.copyWithCount(5)), level));
        // Two ingredients cannot fit in one cell.
        assertFalse(r.canCraftInDimensions(1, 1));
    }

    @Test
    void j5_sneakUseClearsAChargedTransportScrollOtherwisePasses() throws Exception {
        res("");
        MinecraftServer server = new MinecraftServer();
        ServerPlayer p = new ServerPlayer(server, server.overworld(), "Porter");
        ItemStack s = transport(DATA, GlobalPos.of(Level.NETHER, BlockPos.ZERO));
        p.setItemInHand(MAIN_HAND, s);
        // A plain use passes and keeps the data.
        assertEquals(PASS, p.gameMode.useItem(p, p.level(), s, MAIN_HAND));
        assertEquals(DATA, s.get(SCROLL_DATA.get()));
        p.setShiftKeyDown(true);
        // A sneak use removes both components and the glint.
        assertEquals(CONSUME, p.gameMode.useItem(p, p.level(), s, MAIN_HAND));
        assertNull(s.get(SCROLL_DATA.get()));
        assertNull(s.get(TRANSPORT_SOURCE.get()));
        assertFalse(s.hasFoil());
        // With nothing left to clear, even a sneak use passes, and only one message was ever sent.
        assertEquals(PASS, p.gameMode.useItem(p, p.level(), s, MAIN_HAND));
        assertEquals("[msg.enderarchitect.transport_cleared]", p.messages.toString());
    }

    @Test
    void tooltipsShowBlankDraftedSealedAndChargedLinesThatAreTranslated() throws Exception {
        String lang = res("assets/enderarchitect/lang/en_us.json");
        ScrollData drafted = DATA.toDrafted();
        Map<ItemStack, String> cases = new LinkedHashMap<>();
        cases.put(new ItemStack(SCHEMA_SCROLL.get()), "[scroll.blank]");
        cases.put(with(SCHEMA_SCROLL.get(), SCROLL_DATA.get(), drafted), "[scroll.size[3, 4, 5], scroll.drafted, scroll.place_hint]");
        cases.put(new ItemStack(STORAGE_SCROLL.get()), "[storage.empty]");
        cases.put(with(STORAGE_SCROLL.get(), SCROLL_DATA.get(), DATA), "[scroll.size[3, 4, 5], scroll.sealed[50, 60], scroll.place_hint]");
        cases.put(with(STORAGE_SCROLL.get(), SCROLL_DATA.get(), drafted), "[scroll.size[3, 4, 5], scroll.sealed[0, 60], scroll.place_hint]");
        cases.put(new ItemStack(TRANSPORT_SCROLL.get()), "[transport_scroll.idle]");
        cases.put(transport(drafted, GlobalPos.of(Level.END, new BlockPos(7, 8, 9))),
                "[transport_scroll.remembers[7, 8, 9, minecraft:the_end], scroll.size[3, 4, 5], transport_scroll.hint]");
        // Each fragment's expected lines are built from its preset path and size.
        for (var frag : List.of(WAYFARERS_SHRINE_FRAGMENT.get(), WATCHERS_ROOST_FRAGMENT.get(), UPROOTED_GARDEN_FRAGMENT.get())) {
            Vec3i z = frag.preset().size();
            cases.put(new ItemStack(frag), "[fragment." + frag.preset().path() + ".lore, scroll.size[" + z.getX() + ", "
                    + z.getY() + ", " + z.getZ() + "], fragment.contained, scroll.place_hint]");
        }
        cases.forEach((s, want) -> {
            assertEquals(want, tooltip(s));
            // Splitting on anything outside a-z, _ and . turns scroll.size[3, 4, 5] into
            // scroll.size plus pieces without dots, and minecraft:the_end into minecraft and
            // the_end. Only dotted keys are looked up in the lang file.
            for (String k : want.split("[^a-z_.]+"))
                assertTrue(!k.contains(".") || lang.contains("\"tooltip.enderarchitect." + k + "\""), k);
        });
    }

    @Test
    void scrollDataAndSelectionRoundTripThroughItemStackSaveParseAndTheWire() throws Exception {
        res("");
        QuillSelection half = QuillSelection.EMPTY.select(Level.NETHER.location(), new BlockPos(-4, 5, 6));
        ItemStack storage = with(STORAGE_SCROLL.get(), SCROLL_DATA.get(), DATA);
        for (ItemStack s : List.of(storage, with(QUILL.get(), QUILL_SELECTION.get(), half),
                with(QUILL.get(), QUILL_SELECTION.get(), QuillSelection.EMPTY))) {
            // ItemStack.matches compares item, count and components after a save and parse.
            assertTrue(ItemStack.matches(s, ItemStack.parseOptional(REG, (CompoundTag) s.save(REG))), s.toString());
        }
        CompoundTag tag = (CompoundTag) storage.save(REG);
        CompoundTag data = tag.getCompound("components").getCompound("enderarchitect:scroll_data");
        // With the three sealing fields removed, the tag parses back as a drafted scroll with 0,
        // so those fields are optional on load.
        List.of("sealed", "seal_cursor", "total_blocks").forEach(data::remove);
        assertEquals(ScrollData.drafted(DATA.templateId(), DATA.size(), 0), ItemStack.parseOptional(REG, tag).get(SCROLL_DATA.get()));

        var buf = new RegistryFriendlyByteBuf();
        // Both values go into one buffer and are read back in the same order.
        ScrollData.STREAM_CODEC.encode(buf, DATA);
        QuillSelection.STREAM_CODEC.encode(buf, half);
        assertEquals(DATA, ScrollData.STREAM_CODEC.decode(buf));
        assertEquals(half, QuillSelection.STREAM_CODEC.decode(buf));
        // No bytes left over shows that each decoder read exactly what its encoder wrote.
        assertEquals(0, buf.readableBytes());
    }
}
