/*
 * Exercises placing a blueprint end to end: the client's key presses, scrolls and clicks drive
 * PlacementController, a confirm goes through PacketDistributor to the server's handlers, and
 * server ticks raise the blocks. Tests read the controller's origin and rotation, the chat sent to
 * each side's player, the payloads recorded in PacketDistributor.DELIVERED, the raise boxes the
 * client holds and the colours of the lines drawn. Each test starts on a 32x32 stone floor at y 63
 * with Alex connected, standing at (0.5,64,0.5) and looking straight down.
 */
package io.github.melvevel.enderarchitect.client;

import static com.mojang.blaze3d.platform.InputConstants.*;
import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.net.*;
import io.github.melvevel.enderarchitect.raise.RaiseJobs;
import io.github.melvevel.enderarchitect.structure.*;
import io.github.melvevel.enderarchitect.transport.TransportState;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** Placing a blueprint through the client's keys and clicks, the loopback and server ticks. */
class PlacementTest {
    final Minecraft mc = Minecraft.getInstance();
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer alex;

    @BeforeEach
    void join() {
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        for (int x = -16; x < 16; x++) for (int z = -16; z < 16; z++) set(new BlockPos(x, 63, z), Blocks.STONE);
        alex = new ServerPlayer(server, level, "Alex");
        alex.moveTo(0.5, 64, 0.5, 0, 90); // looking straight down at (0,63,0)
        mc.connect(alex);
        // Clearing after connecting keeps the connection's own payloads out of the counts below.
        PacketDistributor.DELIVERED.clear();
    }

    @AfterEach
    void leave() { if (mc.player != null) mc.disconnect(); }

    void set(BlockPos pos, Block block) { level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL); }

    /** An L of five blocks and a ladder (facing north, held by the planks south of it). */
    ItemStack drafted() {
        BlockPos b = new BlockPos(100, 64, 100);
        set(b, Blocks.STONE); set(b.offset(1, 0, 0), Blocks.STONE); set(b.offset(2, 0, 0), Blocks.COBBLESTONE);
        set(b.offset(0, 0, 1), Blocks.OAK_PLANKS); set(b.offset(1, 1, 1), Blocks.OAK_PLANKS); set(b.offset(1, 1, 0), Blocks.LADDER);
        // Built away from the floor; b to b+(2,1,1) is a 3x2x2 box holding six blocks.
        TemplateIO.Capture c = TemplateIO.capture(level, b, b.offset(2, 1, 1));
        return scroll(c.uuid(), c.size());
    }

    static ItemStack scroll(UUID id, BlockPos size) {
        ItemStack scroll = new ItemStack(SCHEMA_SCROLL.get());
        // The total passed is the box volume, 12 for this capture, not the six blocks placed.
        scroll.set(SCROLL_DATA.get(), ScrollData.drafted(id, size, size.getX() * size.getY() * size.getZ()));
        return scroll;
    }

    Block at(BlockPos o, int x, int y, int z) { return level.getBlockState(o.offset(x, y, z)).getBlock(); }

    void ticks(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    static List<String> keys(List<Component> messages) {
        return messages.stream().map(m -> ((MutableComponent) m).getKey()).toList();
    }

    @Test
    void placingADraftedScrollRaisesTheTurnedMirroredBlueprint() {
        ItemStack scroll = drafted();
        ScrollData data = scroll.get(SCROLL_DATA.get());
        hold(scroll);
        ItemStack bag = new ItemStack(BAG_OF_HOLDING.get());
        // Exactly the six blocks' items, so the whole bill comes from the bag.
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, 2),
                new ItemStack(Items.COBBLESTONE), new ItemStack(Items.OAK_PLANKS, 2), new ItemStack(Blocks.LADDER))));
        alex.getInventory().setItem(8, bag);
        mc.tick();
        assertTrue(PlacementController.isActive());
        mc.useItem(); // lock at (0,64,0), the block above the aimed face
        alex.setXRot(0); // looking away keeps the lock
        // Three quarter turns and a mirror leave the box 2 wide, 2 high and 3 deep.
        for (int k : new int[] {KEY_R, KEY_R, KEY_R, KEY_M}) mc.pressKey(k);
        mc.tick();
        // Centring the 2 by 3 footprint on the anchor (0,64,0) gives x -1..0 and z -1..1.
        BlockPos o = new BlockPos(-1, 64, -1); // a 2x2x3 footprint centred on the anchor
        assertEquals(o, PlacementController.origin());
        alex.setShiftKeyDown(true);
        mc.useItem();
        // The client's only message came from locking; the confirm shows as place_started on the
        // server side, taking the scroll and emptying the bag.
        assertEquals(List.of("msg.enderarchitect.ghost_set"), keys(mc.player.messages));
        assertEquals(List.of("msg.enderarchitect.place_started"), keys(alex.messages));
        assertTrue(scroll.isEmpty());
        assertFalse(bag.get(DataComponents.CONTAINER).nonEmptyItems().iterator().hasNext());

        ticks(4);
        assertEquals(List.of(Blocks.STONE, Blocks.AIR), List.of(at(o, 0, 0, 0), at(o, 0, 0, 1)));
        // Four intervals lay the bottom layer's four blocks, including planks at (1,0,0), while
        // the ladder above waits.
        ticks(12); // the bottom layer first
        assertEquals(List.of(Blocks.OAK_PLANKS, Blocks.AIR), List.of(at(o, 1, 0, 0), at(o, 0, 1, 1)));
        ticks(16);
        // mirrored front to back, then turned a quarter counter-clockwise: (x,z) -> (z,x), the ladder faces west
        assertEquals(List.of(Blocks.STONE, Blocks.COBBLESTONE, Blocks.OAK_PLANKS),
                List.of(at(o, 0, 0, 1), at(o, 0, 0, 2), at(o, 1, 1, 1)));
        assertEquals(Direction.WEST, level.getBlockState(o.offset(0, 1, 1)).getValue(HorizontalDirectionalBlock.FACING));
        // The scroll is back in the main hand with its data unchanged.
        assertEquals(data, alex.getMainHandItem().get(SCROLL_DATA.get()));
    }

    void hold(ItemStack stack) { alex.setItemInHand(InteractionHand.MAIN_HAND, stack); }

    void confirm(BlockPos origin) {
        // Sends a confirm with no rotation or mirror, bypassing the controller, so only the
        // server's checks decide.
        PacketDistributor.sendToServer(new ConfirmPlacementPayload(InteractionHand.MAIN_HAND, origin, Rotation.NONE, Mirror.NONE));
    }

    @Test
    void theControllerFollowsTheCrosshairAndTheKeys() {
        mc.pressKey(KEY_R); // pressed while nothing placeable is held: thrown away
        mc.tick();
        assertFalse(PlacementController.isActive());
        hold(drafted()); // 3x2x2
        alex.setXRot(0); // facing south over the floor: the anchor is 8 blocks along the view, (0,65,8)
        mc.tick();
        assertEquals(Rotation.NONE, PlacementController.rotation());
        // The 3-wide, 2-deep footprint is centred on (0,65,8) in x and z only: x -1..1, z 7..8.
        assertEquals(new BlockPos(-1, 65, 7), PlacementController.origin());
        // Net one right and one down: x drops to -2, y to 64.
        for (int k : new int[] {KEY_RIGHT, KEY_RIGHT, KEY_LEFT, KEY_UP, KEY_DOWN, KEY_DOWN}) mc.pressKey(k);
        mc.tick(); // right of a player facing south is west
        assertEquals(new BlockPos(-2, 64, 7), PlacementController.origin());
        assertFalse(mc.scroll(1)); // scrolling without sneaking is left alone
        alex.setShiftKeyDown(true);
        assertTrue(mc.scroll(3));
        mc.useItem(); // confirming before locking only hints
        alex.setShiftKeyDown(false);
        mc.tick();
        // After the sneaking scroll, the origin sits one block higher.
        assertEquals(new BlockPos(-2, 65, 7), PlacementController.origin());
        mc.useItem();
        alex.setYRot(90); // a locked blueprint stays put when the player turns
        mc.tick();
        assertEquals(new BlockPos(-2, 65, 7), PlacementController.origin());
        mc.useItem();
        mc.tick(); // released, it follows the crosshair again: now 8 blocks west
        assertEquals(new BlockPos(-10, 65, -1), PlacementController.origin());
        // In order: the hint from confirming too early, the lock and the release.
        assertEquals(List.of("msg.enderarchitect.ghost_set_first", "msg.enderarchitect.ghost_set",
                "msg.enderarchitect.ghost_released"), keys(mc.player.messages));
        mc.pressKey(KEY_R);
        mc.tick();
        hold(drafted()); // another scroll starts afresh
        mc.tick();
        // A rotation pressed for one scroll does not carry over to a new one.
        assertEquals(Rotation.NONE, PlacementController.rotation());
        hold(new ItemStack(SCHEMA_SCROLL.get())); // a blank scroll places nothing
        mc.tick();
        assertFalse(PlacementController.isActive());
    }

    void refused(BlockPos origin, String key) {
        // The count taken before confirming shows the refusal took nothing.
        int count = alex.getMainHandItem().getCount();
        confirm(origin);
        // The last server-side message names the refusal.
        assertEquals("msg.enderarchitect." + key, keys(alex.messages).get(alex.messages.size() - 1));
        assertEquals(count, alex.getMainHandItem().getCount());
    }

    @Test
    void theServerRefusesBadPlacementsTakingNothing() {
        BlockPos o = new BlockPos(0, 64, 0);
        hold(new ItemStack(Items.STONE));
        refused(o, "place_denied_item");
        hold(new ItemStack(SCHEMA_SCROLL.get()));
        refused(o, "place_denied_item");
        ItemStack scroll = drafted();
        hold(scroll);
        // 257 blocks south of the player is too far.
        refused(new BlockPos(0, 64, 257), "place_denied_far");
        refused(new BlockPos(0, 319, 0), "place_denied_height"); // two high: its top would be 320
        // An origin at -65 is refused as too low.
        refused(new BlockPos(0, -65, 0), "place_denied_height");
        refused(o, "materials_missing"); // no bag, no sigil
        alex.getAbilities().instabuild = true; // creative: billed nothing, keeps the scroll
        confirm(o);
        assertEquals(1, scroll.getCount());
        // The creative raise covers x 0..2, y 64..65, z 0..1, so a box from (2,65,1) overlaps it.
        refused(new BlockPos(2, 65, 1), "place_denied_overlap");
        TransportState.get(server).create(UUID.randomUUID(), UUID.randomUUID(), new BlockPos(3, 3, 3), 27,
                level.dimension().location(), new BlockPos(20, 64, 20), GlobalPos.of(level.dimension(), BlockPos.ZERO),
                GlobalPos.of(level.dimension(), BlockPos.ZERO), new BlockPos(40, 64, 40));
        // Boxes reaching either position given to the transport record are refused as overlapping.
        refused(new BlockPos(21, 63, 22), "place_denied_overlap");
        refused(new BlockPos(38, 64, 42), "place_denied_overlap");
        hold(scroll(UUID.randomUUID(), new BlockPos(1, 1, 1)));
        // A random template id finds no template on the server, so the scroll counts as faded.
        refused(new BlockPos(8, 64, 8), "place_denied_faded");
        // Of all these confirms only the creative one started a raise.
        assertEquals(1, RaiseJobs.get(server).boxesPayload(level.dimension()).boxes().size());
    }

    int red() {
        mc.renderFrame(0);
        // Renders one frame and counts line vertices in the colour this helper treats as red.
        return (int) mc.renderBuffers().bufferSource().drawn(RenderType.lines()).stream()
                .filter(v -> v.color == 0xFFFF3F3F).count();
    }

    @Test
    void raiseBoxesReachTheClientAndMarkOverlappingPreviews() {
        hold(drafted());
        alex.getAbilities().instabuild = true;
        mc.tick(); // the preview sits at (-1,64,-1), clear of anything
        assertEquals(0, red());
        confirm(new BlockPos(0, 64, 0)); // overlaps the preview
        // The server's broadcast reaches the client as whole-block bounds: (0,64,0) plus the 3x2x2
        // size.
        assertEquals(List.of(new AABB(0, 64, 0, 3, 66, 2)), ClientRaiseBoxes.get());
        assertTrue(red() > 0);
        // Six blocks take 24 ticks; by 40 the box is gone and nothing is drawn red.
        ticks(40);
        assertEquals(List.of(), ClientRaiseBoxes.get());
        assertEquals(0, red());
        confirm(new BlockPos(5, 64, 5));
        mc.disconnect();
        // Disconnecting clears the client's boxes even with a raise still running.
        assertEquals(List.of(), ClientRaiseBoxes.get());
    }

    @Test
    void theGhostDownloadsItsTemplateInPartsOnce() {
        for (int x = 0; x < 40; x++) for (int y = 0; y < 38; y++) for (int z = 0; z < 40; z++)
            level.setBlock(new BlockPos(200 + x, 64 + y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        TemplateIO.Capture big = TemplateIO.capture(level, new BlockPos(200, 64, 0), new BlockPos(239, 101, 39));
        UUID other = drafted().get(SCROLL_DATA.get()).templateId();
        hold(scroll(big.uuid(), big.size()));
        ClientStructureCache.get(other); // a template the player holds no scroll of is not sent
        assertNull(ClientStructureCache.get(other));
        mc.tick();
        mc.renderFrame(0); // the ghost asks for its template
        mc.renderFrame(0);
        // The 60800 positions arrive in two payloads, 60000 and 800, after the frames ask for
        // them.
        assertEquals(List.of(60000, 800), PacketDistributor.DELIVERED.stream()
                .filter(p -> p instanceof StructureDataPayload).map(p -> ((StructureDataPayload) p).positions().length).toList());
        ClientStructureCache.CompiledStructure s = ClientStructureCache.get(big.uuid());
        assertEquals(new BlockPos(40, 38, 40), s.size());
        // The compiled copy holds the same blocks in the same order as the server's template.
        assertEquals(TemplateIO.orderedBlocks(TemplateIO.load(level, big.uuid()).get(), level.holderLookup(Registries.BLOCK)), s.blocks());

        UUID faded = UUID.randomUUID();
        hold(scroll(faded, new BlockPos(1, 1, 1)));
        mc.tick();
        red(); // the ghost asks: the server has no such template
        assertTrue(red() > 0); // remembered as missing, drawn red, not asked again
        assertTrue(ClientStructureCache.isMissing(faded));
        // The three requests are the first asks for the three templates; the second frames and the
        // repeated red() asked nothing new.
        assertEquals(3, PacketDistributor.DELIVERED.stream().filter(p -> p instanceof StructureRequestPayload).count());
    }

    @Test
    void eachForgottenFragmentRaisesItsPresetAndComesBackExpired() {
        ServerPlayer bea = new ServerPlayer(server, level, "Bea"), cy = new ServerPlayer(server, level, "Cy");
        List<ServerPlayer> owners = List.of(alex, bea, cy);
        List<ItemStack> fragments = List.of(new ItemStack(WAYFARERS_SHRINE_FRAGMENT.get()),
                new ItemStack(WATCHERS_ROOST_FRAGMENT.get()), new ItemStack(UPROOTED_GARDEN_FRAGMENT.get()));
        for (int i = 0; i < 3; i++) {
            ServerPlayer owner = owners.get(i);
            owner.setItemInHand(InteractionHand.MAIN_HAND, fragments.get(i));
            // Calls the server handler directly for each owner; the origins lie ten blocks apart
            // along x.
            ServerPayloadHandlers.handleConfirmPlacement(new ConfirmPlacementPayload(InteractionHand.MAIN_HAND,
                    new BlockPos(-15 + 10 * i, 64, -15), Rotation.NONE, Mirror.NONE), () -> owner);
            assertTrue(fragments.get(i).isEmpty());
        }
        server.getPlayerList().remove(bea); // gone: hers drops at the site
        for (int i = 0; i < 36; i++) cy.getInventory().setItem(i, new ItemStack(Items.DIRT, 64)); // full: so does his
        // 600 ticks give all three presets time to be raised.
        ticks(600);
        for (int i = 0; i < 3; i++) {
            BlockPos o = new BlockPos(-15 + 10 * i, 64, -15);
            ForgottenStructures.Preset preset = ForgottenStructures.Preset.values()[i];
            // Every block of each preset must stand at the origin plus its relative position.
            for (TemplateIO.PlacedBlock b : TemplateIO.orderedBlocks(TemplateIO.load(level, preset.templateId()).get(),
                    level.holderLookup(Registries.BLOCK)))
                assertEquals(b.state(), level.getBlockState(o.offset(b.relPos())), preset + " " + b.relPos());
            // Bea is gone and Cy's inventory is full, so their expired fragments lie as items in
            // the origin block.
            if (i > 0) assertEquals(EXPIRED_FRAGMENT.get(), level.getEntitiesOfClass(ItemEntity.class, new AABB(o)).get(0).getItem().getItem());
        }
        // Alex is present with room, so his expired fragment comes back to his main hand.
        assertEquals(EXPIRED_FRAGMENT.get(), alex.getMainHandItem().getItem());
    }
}
