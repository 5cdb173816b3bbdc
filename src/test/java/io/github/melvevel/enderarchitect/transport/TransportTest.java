/*
 * Tests transports, which carry a region bound to a lectern to a new place block by block. A blank
 * transport scroll used on a lectern bound with a quill is charged. Placing the scroll, through
 * the client or by a ConfirmPlacementPayload, opens a transport: the server then seals the source
 * and rebuilds it at the destination over ticks. The tests also cover resuming after the source
 * lectern breaks or the server reloads, refusals that take nothing, and TransportState's overlap
 * and endpoint rules. setUp builds the source and binds lectern L to it, and the helpers wrap
 * clicks, placements and message checks.
 */
package io.github.melvevel.enderarchitect.transport;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import io.github.melvevel.enderarchitect.block.LecternBlockEntity;
import io.github.melvevel.enderarchitect.net.ConfirmPlacementPayload;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Transports between two lecterns, and their save and load. */
class TransportTest {
    /**
     * L is the source lectern; MIN and MAX are the inclusive corners of the 3x3x3 source region.
     */
    static final BlockPos L = new BlockPos(5, 64, 0), MIN = new BlockPos(0, 64, 0), MAX = new BlockPos(2, 66, 2);
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    MinecraftServer srv;
    ServerLevel ow;
    ServerPlayer p;

    /** A 3x3x3 source: stone floor, a pillar with a carpet on it, a chest of 5 ink sacs; a lectern bound to it. */
    @BeforeEach
    void setUp() {
        ModLoader.load();
        srv = new MinecraftServer();
        ow = srv.overworld();
        // Flag 3 updates neighbours and clients. Nine floor stones plus the pillar, the carpet and
        // the chest make the 12 blocks that later destinations reach.
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) ow.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), 3);
        ow.setBlock(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        ow.setBlock(new BlockPos(0, 66, 0), Blocks.MOSS_CARPET.defaultBlockState(), 3);
        ow.setBlock(new BlockPos(1, 65, 0), Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) ow.getBlockEntity(new BlockPos(1, 65, 0))).setItem(0, new ItemStack(Items.GLOW_INK_SAC, 5));
        ow.setBlock(L, LECTERN.get().defaultBlockState(), 3);
        p = new ServerPlayer(srv, ow, "T6");
        p.setPos(10, 64, 10);
        // A quill binds L to MIN..MAX before each test.
        bind(L, MIN, MAX);
        p.setItemInHand(MAIN, new ItemStack(TRANSPORT_SCROLL.get()));
    }

    @Test
    void j13ChargedScrollPlacedOpensATransportSealingTopDownAndRebuildingInStep() {
        // A RIGHT half beside the chest at (1,65,0) forms a double chest, which brings the source
        // to 13 blocks.
        ow.setBlock(new BlockPos(2, 65, 0), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        // Using the blank scroll on the bound lectern charges it.
        click(L);
        assertEquals("transport_charged", last(p));
        ItemStack s = p.getMainHandItem();
        assertEquals(GlobalPos.of(Level.OVERWORLD, L), s.get(TRANSPORT_SOURCE.get()));
        assertEquals(new BlockPos(3, 3, 3), s.get(SCROLL_DATA.get()).size());

        // The player stands above this stone and looks straight down, so the placement aims at it.
        ow.setBlock(new BlockPos(20, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        p.setPos(20.5, 64, 0.5);
        p.setXRot(90);
        place(true);
        assertEquals("transport_opened", last(p));
        // Without instabuild, the opened scroll is used up; compare j20.
        assertTrue(p.getMainHandItem().isEmpty());
        // Anchor (20,64,0) centres a 3x3 footprint; FRONT_BACK then a quarter turn maps (x,z) to (2-z, 2-x).
        BlockPos d = new BlockPos(19, 64, -1);
        for (int t = 1; t <= 200; t++) {
            srv.tickServer();
            // At tick 3 nothing has been sealed yet.
            if (t == 3) assertEquals(13, count(ow, MIN));
            // By tick 4 the carpet on the top layer is gone, so sealing starts from the top.
            if (t == 4) assertEquals(Blocks.AIR, ow.getBlockState(MIN.offset(0, 2, 0)).getBlock());
            if (t == 52) assertEquals(12, count(ow, d)); // all sealed; the floating carpet waits
            // On every tick, the destination holds no more blocks than the source has lost, so no
            // block is in both places.
            assertTrue(count(ow, d) <= 13 - count(ow, MIN));
        }
        assertEquals(0, count(ow, MIN));
        assertEquals(13, count(ow, d));
        // Traced through (x,z) -> (2-z,2-x): the carpet moves from (0,2,0) to (2,2,2), the chest
        // from (1,1,0) to (2,1,1), and its other half from (2,1,0) to (2,1,0).
        assertEquals(Blocks.MOSS_CARPET, ow.getBlockState(d.offset(2, 2, 2)).getBlock());
        assertEquals(Direction.EAST, ow.getBlockState(d.offset(2, 1, 1)).getValue(ChestBlock.FACING));
        // the double chest, mirrored, keeps its halves joined: the left half is now on the north side
        assertEquals(ChestType.RIGHT, ow.getBlockState(d.offset(2, 1, 1)).getValue(ChestBlock.TYPE));
        assertEquals(ChestType.LEFT, ow.getBlockState(d.offset(2, 1, 0)).getValue(ChestBlock.TYPE));
        // The five ink sacs travel with the chest.
        assertEquals(5, ((ChestBlockEntity) ow.getBlockEntity(d.offset(2, 1, 1))).getItem(0).getCount());
        assertTrue(((LecternBlockEntity) ow.getBlockEntity(L)).isIdle());
    }

    @Test
    void j14ABrokenSourceLecternReplacedResumesSealing() {
        click(L);
        // Opens unturned at (10,64,10); after 22 ticks, breaking the source lectern drops the
        // source claim.
        confirm(new BlockPos(10, 64, 10), Rotation.NONE);
        tick(22);
        ow.destroyBlock(L, false);
        TransportState.Transport t = TransportState.get(srv).all().iterator().next();
        assertFalse(t.sourceClaimed);
        tick(40);
        // Forty ticks without a lectern leave both cursors at 5: sealing stops, and placing
        // catches up to it.
        assertEquals(5, t.sealCursor);
        assertEquals(5, t.placeCursor);
        ow.setBlock(L, LECTERN.get().defaultBlockState(), 3);
        ItemStack blank = new ItemStack(TRANSPORT_SCROLL.get());
        p.setItemInHand(MAIN, blank);
        // A blank scroll used on the new lectern reclaims the source and is neither used up nor
        // charged.
        click(L);
        assertEquals("transport_resumed", last(p));
        assertTrue(t.sourceClaimed);
        assertEquals(1, blank.getCount());
        assertNull(blank.get(TRANSPORT_SOURCE.get()));
        tick(200);
        assertEquals(0, count(ow, MIN));
        // Twelve, since this test adds no second chest half.
        assertEquals(12, count(ow, new BlockPos(10, 64, 10)));
    }

    @Test
    void j20TransportIntoTheNetherSavedMidwayResumesBothEnds() {
        click(L);
        ServerLevel nether = srv.getLevel(Level.NETHER);
        // q has instabuild, so opening leaves the scroll in hand; p is replaced so that the
        // helpers act for q.
        ServerPlayer q = new ServerPlayer(srv, nether, "T6b");
        q.getAbilities().instabuild = true;
        q.setItemInHand(MAIN, p.getMainHandItem());
        p = q;
        confirm(MIN, Rotation.NONE); // same coordinates as the source, but another dimension
        assertEquals("transport_opened", last(q));
        assertEquals(1, q.getMainHandItem().getCount());
        tick(22);
        // The reload comes after 22 ticks, when 5 blocks are sealed as in j14, and the cursor
        // survives it.
        srv.saveAndReload();
        assertEquals(5, TransportState.get(srv).all().iterator().next().sealCursor);
        tick(200);
        assertEquals(0, count(ow, MIN));
        // Unturned, the carpet and the chest keep their offsets from MIN in the nether.
        assertEquals(12, count(nether, MIN));
        assertEquals(Blocks.MOSS_CARPET, nether.getBlockState(MIN.offset(0, 2, 0)).getBlock());
        assertEquals(5, ((ChestBlockEntity) nether.getBlockEntity(MIN.offset(1, 1, 0))).getItem(0).getCount());
    }

    @Test
    void chargingAndOpeningRefusalsTakeNothing() {
        BlockPos l2 = new BlockPos(8, 64, 0);
        ow.setBlock(l2, LECTERN.get().defaultBlockState(), 3);
        // Two scrolls are held, so a refusal that took one would show in the count.
        p.getMainHandItem().setCount(2);
        // l2 has no region bound yet.
        click(l2);
        assertEquals("transport_needs_region", last(p));
        click(L);
        BlockPos o = new BlockPos(10, 64, 10);
        // Each refused call checks its message key and that no transport was made and no scroll
        // was taken.
        refused(new BlockPos(300, 64, 10), "place_denied_far");
        refused(new BlockPos(10, 318, 10), "place_denied_height");
        // (1,64,2) puts the destination over the source region itself.
        refused(new BlockPos(1, 64, 2), "transport_refused_overlap");
        ow.setChunkLoaded(0, 0, false);
        refused(o, "transport_source_unreachable");
        ow.setChunkLoaded(0, 0, true);
        // Rebinding L to a 3x2x3 region after the scroll was charged makes the scroll stale.
        bind(L, MIN, new BlockPos(2, 65, 2));
        refused(o, "transport_stale");
        ow.removeBlock(L, false);
        refused(o, "transport_source_unreachable"); // gone
        ow.setBlock(L, LECTERN.get().defaultBlockState(), 3);
        refused(o, "transport_source_unreachable"); // unbound
        bind(L, MIN, MAX);
        ItemStack scrolls = p.getMainHandItem();
        // A shrine fragment starts a raise at (20,64,20); the later refusal at (21,64,21) runs
        // into it.
        p.setItemInHand(MAIN, new ItemStack(WAYFARERS_SHRINE_FRAGMENT.get()));
        confirm(new BlockPos(20, 64, 20), Rotation.NONE);
        assertEquals("place_started", last(p));
        p.setItemInHand(MAIN, scrolls);
        refused(new BlockPos(21, 64, 21), "place_denied_overlap"); // a raise
        confirm(o, Rotation.NONE);
        assertEquals("transport_opened", last(p));
        refused(o.offset(5, 0, 0), "transport_source_unreachable"); // busy
        // While L's transport runs, L will not charge another scroll.
        click(L);
        assertEquals("lectern_busy", last(p));
        ItemStack first = p.getMainHandItem();
        // l2 is bound to a single block so a fresh scroll can be charged there; (12,66,12) is the
        // far corner of the open transport's 3x3x3 destination at (10,64,10).
        bind(l2, new BlockPos(30, 64, 30), new BlockPos(30, 64, 30));
        p.setItemInHand(MAIN, new ItemStack(TRANSPORT_SCROLL.get()));
        click(l2);
        refused(new BlockPos(12, 66, 12), "place_denied_overlap"); // a transport
        // first, set aside after the opening, still holds one scroll.
        assertEquals(1, first.getCount());
    }

    @Test
    void overlapsFollowTheDestinationRotationAndEndpointsNeedAFreeClaim() {
        TransportState st = TransportState.get(srv);
        GlobalPos src = GlobalPos.of(Level.OVERWORLD, L), dst = GlobalPos.of(Level.NETHER, new BlockPos(100, 64, 100));
        // A transport of size (3,1,1) from MIN in the overworld to (100,64,100) in the nether,
        // made directly in TransportState.
        TransportState.Transport t = st.create(UUID.randomUUID(), UUID.randomUUID(), new BlockPos(3, 1, 1), 3,
                Level.OVERWORLD.location(), MIN, src, dst, dst.pos());
        // A quarter turn lays the three-long side along z at the destination, so it covers
        // (100,64,100..102): (100,64,102) overlaps and (102,64,100) does not.
        t.destRotation = Rotation.CLOCKWISE_90;
        ResourceLocation n = Level.NETHER.location(), o = Level.OVERWORLD.location();
        assertTrue(st.anyActiveOverlaps(n, box(100, 64, 102)));
        assertFalse(st.anyActiveOverlaps(n, box(102, 64, 100)));
        // On the source side, (2,64,0) is the far end of the (0..2,64,0) row.
        assertTrue(st.anyActiveOverlaps(o, box(2, 64, 0)));
        // (100,64,100) is inside the destination only in the nether, so in the overworld it
        // misses.
        assertFalse(st.anyActiveOverlaps(o, box(100, 64, 100)));
        // An endpoint is found only once its claim is cleared: while the source is claimed, there
        // is none at src.
        assertNull(st.findEndpointAt(src));
        t.sourceClaimed = false;
        assertTrue(st.findEndpointAt(src).isSource());
        // The same block position in the nether is not the source.
        assertNull(st.findEndpointAt(GlobalPos.of(Level.NETHER, L)));
        t.destClaimed = false;
        assertFalse(st.findEndpointAt(dst).isSource());
        // With both cursors at 3, the count passed to create, the transport offers no endpoint and
        // overlaps nothing.
        t.sealCursor = t.placeCursor = 3;
        assertNull(st.findEndpointAt(src));
        assertFalse(st.anyActiveOverlaps(o, box(2, 64, 0)));
    }

    /**
     * Uses a quill on corner a, then corner b, then the lectern, and afterwards puts back the
     * stack held before.
     */
    private void bind(BlockPos lectern, BlockPos a, BlockPos b) {
        ItemStack held = p.getMainHandItem();
        p.setItemInHand(MAIN, new ItemStack(QUILL.get()));
        click(a);
        click(b);
        click(lectern);
        p.setItemInHand(MAIN, held);
    }

    /**
     * Uses the held item on the top face of pos, like a right-click on that block.
     */
    private void click(BlockPos pos) {
        p.gameMode.useItemOn(p, p.serverLevel(), p.getMainHandItem(), MAIN, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Through the client: lock the blueprint where the player looks (optionally turned and mirrored), then shift-use. */
    private void place(boolean turn) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack s = p.getMainHandItem();
        p.setItemInHand(MAIN, ItemStack.EMPTY);
        mc.connect(p);
        mc.tick();
        p.setItemInHand(MAIN, s);
        mc.tick();
        if (turn) {
            mc.pressKey(InputConstants.KEY_R);
            mc.pressKey(InputConstants.KEY_M);
        }
        mc.tick();
        mc.useItem();
        p.setShiftKeyDown(true);
        mc.tick();
        mc.useItem();
        p.setShiftKeyDown(false);
    }

    /**
     * Sends the placement straight over the client connection, without a preview; the mirror is
     * always NONE.
     */
    private void confirm(BlockPos origin, Rotation r) {
        Minecraft.getInstance().connect(p);
        PacketDistributor.sendToServer(new ConfirmPlacementPayload(MAIN, origin, r, Mirror.NONE));
    }

    /**
     * Records the number of transports and the held count, then checks that both are unchanged
     * after the refused placement.
     */
    private void refused(BlockPos origin, String key) {
        int n = TransportState.get(srv).all().size(), c = p.getMainHandItem().getCount();
        confirm(origin, Rotation.NONE);
        assertEquals(key, last(p));
        assertEquals(n, TransportState.get(srv).all().size());
        assertEquals(c, p.getMainHandItem().getCount());
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) srv.tickServer();
    }

    /**
     * Counts the non-air blocks in the 3x3x3 cube at o, so the result runs from 0 to 27.
     */
    private static int count(ServerLevel level, BlockPos o) {
        int n = 0;
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++)
            if (!level.getBlockState(o.offset(x, y, z)).isAir()) n++;
        return n;
    }

    private static BoundingBox box(int x, int y, int z) {
        return new BoundingBox(x, y, z, x, y, z);
    }

    /**
     * Returns the key of the newest message with the mod prefix removed, such as
     * "transport_opened"; it throws if the player has no messages.
     */
    private static String last(ServerPlayer p) {
        return ((MutableComponent) p.messages.get(p.messages.size() - 1)).getKey().replace("msg.enderarchitect.", "");
    }
}
