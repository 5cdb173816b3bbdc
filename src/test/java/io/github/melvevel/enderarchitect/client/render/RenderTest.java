/*
 * Drives a client and server through ticks and frames, then inspects the vertices the mod's
 * renderers leave in the buffer source for each render type, along with the last vertex buffer
 * drawn. Each test joins a player through join() and puts items in hand with click() or draft().
 * It then calls mc.tick() so the client sees the held item, and mc.renderFrame(0) before reading
 * drawn() or count(). Preview tests render twice, because the first frame asks the server for the
 * structure and only a later frame draws it. leave() empties the main hand, ticks and renders once
 * more before disconnecting.
 */
package io.github.melvevel.enderarchitect.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.VertexBuffer;
import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.client.EnderArchitectKeys;
import io.github.melvevel.enderarchitect.entity.OldEnderman;
import io.github.melvevel.enderarchitect.item.ScrollData;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the mod's renderers draw into the stand-in's buffers in the frames the host posts. */
class RenderTest {
    static final Minecraft mc = Minecraft.getInstance();
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;
    /**
     * count() forces the alpha byte to 0xff before comparing, so each constant carries full alpha
     * and matches vertices whatever their translucency.
     */
    static final int WARM = 0xffffd08f, RED = 0xffff3f3f, INK = 0xff2ccdb0, DEEP = 0xff164f4f, EMBER = 0xffa47e63;
    static final RenderType LINES = RenderType.lines();
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    @BeforeEach
    void join() {
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        p = join(level);
    }

    /**
     * Disconnects any current player first, so the same client can be moved to another level
     * mid-test; the tick after connecting lets the client pick up the player before the first
     * frame.
     */
    ServerPlayer join(ServerLevel in) {
        if (mc.player != null) mc.disconnect();
        ServerPlayer pl = new ServerPlayer(server, in, "T9");
        pl.setPos(0.5, 64, 0.5);
        mc.connect(pl);
        mc.tick();
        return pl;
    }

    @AfterEach
    void leave() {
        // Clearing the hand, then ticking and rendering, runs the same steps that free a baked
        // ghost, before the client disconnects.
        p.setItemInHand(MAIN, ItemStack.EMPTY);
        mc.tick();
        mc.renderFrame(0);
        mc.disconnect();
    }

    static RenderType tex(String name) {
        return RenderType.text(ResourceLocation.fromNamespaceAndPath("enderarchitect", "textures/misc/" + name + ".png"));
    }

    static List<Vertex> drawn(RenderType type) {
        return mc.renderBuffers().bufferSource().drawn(type);
    }

    static long count(RenderType type, int color) {
        // Translucent vertices are matched by RGB only; a vertex coloured 0x8cffd08f becomes
        // 0xffffd08f here and counts as WARM.
        return drawn(type).stream().filter(v -> (v.color | 0xff000000) == color).count();
    }

    void click(ItemStack stack, BlockPos pos) {
        // Hits the top face at the block's centre with the main hand.
        p.gameMode.useItemOn(p, level, stack, MAIN, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Drafts the region onto a schema scroll with a quill, then holds the scroll. */
    ItemStack draft(BlockPos a, BlockPos b) {
        // Order matters: the quill marks two corners, then using it in the air writes the region
        // onto the off-hand scroll. The scroll then moves to the main hand and the tick lets the
        // client see it.
        ItemStack quill = new ItemStack(EnderArchitect.QUILL.get());
        p.setItemInHand(MAIN, quill);
        p.setItemInHand(OFF, new ItemStack(EnderArchitect.SCHEMA_SCROLL.get()));
        click(quill, a);
        click(quill, b);
        p.gameMode.useItem(p, level, quill, MAIN);
        p.setItemInHand(MAIN, p.getOffhandItem());
        p.setItemInHand(OFF, ItemStack.EMPTY);
        mc.tick();
        return p.getMainHandItem();
    }

    /**
     * The region spans x 2..3 and y 64..65 at z 2, with stone only in the lower layer, so the
     * ghost mesh holds two cubes.
     */
    ItemStack twoStones() {
        level.setBlock(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(3, 64, 2), Blocks.STONE.defaultBlockState(), 3);
        return draft(new BlockPos(2, 64, 2), new BlockPos(3, 65, 2));
    }

    @Test
    void quillSelectionIsDrawn() {
        ItemStack quill = new ItemStack(EnderArchitect.QUILL.get());
        p.setItemInHand(MAIN, quill);
        click(quill, new BlockPos(2, 63, 2));
        mc.renderFrame(0);
        // One box is 12 edges at two endpoints each, 24 vertices; the second corner adds a second
        // box, giving 48.
        assertEquals(24, count(LINES, WARM));
        assertEquals(-2.625f, drawn(LINES).get(0).y, 1e-3); // 63 - 0.005 seen from the eyes at 65.62
        click(quill, new BlockPos(4, 65, 5));
        mc.renderFrame(0);
        assertEquals(48, count(LINES, WARM));
        assertEquals(48, drawn(tex("shimmer")).size());
        assertEquals(192, count(tex("edge_flow"), INK));
        assertEquals(64, drawn(tex("runes")).size());
    }

    @Test
    void selectionTooLargeOrElsewhere() {
        ItemStack quill = new ItemStack(EnderArchitect.QUILL.get());
        p.setItemInHand(MAIN, quill);
        click(quill, new BlockPos(0, 63, 0));
        click(quill, new BlockPos(64, 63, 0));
        mc.renderFrame(0);
        // Corners 0 and 64 span 65 blocks in x. The corner boxes still draw 48 WARM vertices, one
        // RED box of 24 flags the selection, and no edge_flow layer is drawn.
        assertEquals(48, count(LINES, WARM));
        assertEquals(24, count(LINES, RED));
        assertTrue(drawn(tex("edge_flow")).isEmpty());
        // From x 0 to 63 and y 63 down to 0, each side spans 64 blocks, which is accepted: no RED
        // remains and edge_flow returns.
        click(quill, new BlockPos(0, 63, 0));
        click(quill, new BlockPos(63, 0, 63));
        mc.renderFrame(0);
        assertEquals(0, count(LINES, RED));
        assertEquals(192, drawn(tex("edge_flow")).size());
        // An unused quill in the main hand does not hide the off hand's selection.
        p.setItemInHand(OFF, quill);
        p.setItemInHand(MAIN, new ItemStack(EnderArchitect.QUILL.get()));
        mc.renderFrame(0);
        assertEquals(192, drawn(tex("edge_flow")).size());
        // The same quill carried into the nether draws nothing there.
        p = join(server.getLevel(Level.NETHER));
        p.setItemInHand(MAIN, quill);
        mc.renderFrame(0);
        assertTrue(mc.renderBuffers().bufferSource().drawn.isEmpty());
    }

    @Test
    void previewAndGhostAreDrawn() {
        twoStones();
        mc.renderFrame(0); // asks the server for the structure
        mc.renderFrame(0);
        assertEquals(48, count(LINES, INK));
        assertEquals(24, count(LINES, EMBER));
        assertEquals(64, drawn(tex("runes")).size());
        // The ghost is baked into a VertexBuffer, and the static lastDrawn records the buffer
        // drawn in the latest frame.
        VertexBuffer ghost = VertexBuffer.lastDrawn;
        assertSame(GameRenderer.getRendertypeTranslucentShader(), ghost.shader);
        List<Vertex> mesh = ghost.mesh.vertices();
        assertEquals(40, mesh.size()); // two cubes without the face they share
        // The unsigned shift extracts the alpha byte; every ghost vertex must carry alpha 140.
        assertTrue(mesh.stream().allMatch(v -> v.color >>> 24 == 140));
        mc.useItem(); // lock
        mc.tick();
        mc.renderFrame(0);
        assertEquals(48, count(LINES, WARM));
        assertEquals(24, count(LINES, EMBER));
        // Locking turns the outline from INK to WARM but draws the same buffer object, so locking
        // does not rebake.
        assertSame(ghost, VertexBuffer.lastDrawn);
    }

    @Test
    void previewTurnsRedWhenInvalid() {
        // A scroll whose template the server no longer has.
        p.setItemInHand(MAIN, new ItemStack(EnderArchitect.SCHEMA_SCROLL.get()));
        // A random id cannot match any template the server holds, so the preview has nothing to
        // show.
        p.getMainHandItem().set(EnderArchitect.SCROLL_DATA.get(), ScrollData.drafted(UUID.randomUUID(), new BlockPos(2, 2, 1), 2));
        mc.tick();
        mc.renderFrame(0);
        mc.renderFrame(0);
        assertEquals(48, count(LINES, RED));
        // An invalid preview draws its RED outline but bakes no ghost.
        assertNull(VertexBuffer.lastDrawn);
        // Above the build height.
        twoStones();
        p.teleportTo(0.5, 318, 0.5);
        mc.tick();
        mc.renderFrame(0);
        assertEquals(48, count(LINES, RED));
        p.teleportTo(0.5, 317, 0.5); // the top layer is the last one below the build limit
        mc.tick();
        mc.renderFrame(0);
        assertEquals(0, count(LINES, RED));
        // Locked, then left more than 256 blocks behind.
        mc.useItem();
        // The preview was locked near x 0.5; moving 300 blocks east puts it past the 256-block
        // limit.
        p.teleportTo(300.5, 317, 0.5);
        mc.tick();
        mc.renderFrame(0);
        assertEquals(48, count(LINES, RED));
    }

    @Test
    void ghostRebakesOnlyForTemplateRotationOrMirror() {
        twoStones();
        mc.renderFrame(0);
        mc.renderFrame(0);
        VertexBuffer first = VertexBuffer.lastDrawn;
        p.teleportTo(5.5, 64, 0.5); // moving the origin only moves the matrix
        mc.tick();
        mc.renderFrame(0);
        assertSame(first, VertexBuffer.lastDrawn);
        // One draw comes from the second initial frame and one from the frame after the move, with
        // no rebake in between.
        assertEquals(2, first.draws);
        // The template is 2 wide in x and 1 in z; after rotation the mesh's maximum z is 2 and
        // maximum x is 1, so the footprint has swapped axes.
        mc.pressKey(EnderArchitectKeys.ROTATE.getKey());
        mc.tick();
        mc.renderFrame(0);
        VertexBuffer turned = VertexBuffer.lastDrawn;
        // A replaced ghost buffer is closed when the new one is baked.
        assertTrue(first.closed && turned != first);
        assertEquals(2f, turned.mesh.vertices().stream().map(v -> v.z).max(Float::compare).get());
        assertEquals(1f, turned.mesh.vertices().stream().map(v -> v.x).max(Float::compare).get());
        mc.pressKey(EnderArchitectKeys.MIRROR.getKey());
        mc.tick();
        mc.renderFrame(0);
        assertTrue(turned.closed && VertexBuffer.lastDrawn != turned);
        VertexBuffer mirrored = VertexBuffer.lastDrawn;
        // An all-air template has nothing to bake.
        draft(new BlockPos(10, 70, 10), new BlockPos(11, 70, 10));
        mc.renderFrame(0);
        mc.renderFrame(0);
        assertTrue(mirrored.closed);
        assertNull(VertexBuffer.lastDrawn);
        assertEquals(48, count(LINES, INK));
        // Leaving placement frees the ghost.
        twoStones();
        mc.renderFrame(0);
        mc.renderFrame(0);
        VertexBuffer last = VertexBuffer.lastDrawn;
        p.setItemInHand(MAIN, ItemStack.EMPTY);
        mc.tick();
        mc.renderFrame(0);
        assertTrue(last.closed);
        assertTrue(mc.renderBuffers().bufferSource().drawn.isEmpty());
    }

    @Test
    void raiseBoxesAndMotesAreDrawn() {
        twoStones();
        p.getAbilities().instabuild = true;
        mc.useItem(); // lock
        mc.tick();
        // Counts the GLOW particle notes the level has recorded so far.
        int before = motes();
        assertEquals(1, before); // the locked preview's shell
        p.setShiftKeyDown(true);
        mc.useItem(); // confirm: the raise starts and its box comes back to the client
        p.setShiftKeyDown(false);
        mc.tick();
        mc.renderFrame(0);
        // The raise draws its own DEEP outline and rune layer.
        assertEquals(48, count(LINES, DEEP));
        assertEquals(64, count(tex("runes"), DEEP));
        // The unlocked preview sits on the raise box now, so it is red.
        assertEquals(48, count(LINES, RED));
        assertEquals(2, motes());
        List<Level.Note> notes = level.notes();
        Level.Note mote = notes.get(notes.size() - 1);
        // The newest GLOW note must fall within this box; the failure message prints the note.
        assertTrue(mote.x() >= -1 && mote.x() <= 1 && mote.y() >= 65 && mote.y() <= 67 && mote.z() >= 8 && mote.z() <= 9, mote.toString());
        p.teleportTo(200.5, 64, 0.5);
        mc.tick();
        // Moving 200 blocks away adds no GLOW note during the tick.
        assertEquals(2, motes());
    }

    int motes() {
        return (int) level.notes().stream().filter(n -> n.what() == ParticleTypes.GLOW).count();
    }

    @Test
    void lecternBookFollowsFacing() {
        ItemStack lecterns = new ItemStack(EnderArchitect.LECTERN_ITEM.get(), 2);
        p.setItemInHand(MAIN, lecterns);
        click(lecterns, new BlockPos(0, 63, 3)); // looking south: faces north
        p.setYRot(90);
        click(lecterns, new BlockPos(3, 63, 0)); // looking west: faces east
        mc.renderFrame(0);
        List<Vertex> book = drawn(RenderType.entitySolid(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png")));
        // Each lectern's book is 24 vertices, the first 24 for the north-facing lectern and the
        // rest for the east-facing one.
        assertEquals(48, book.size());
        Vec3 eye = p.getEyePosition();
        // Drawn positions are relative to the eyes. Adding the eye position and subtracting the
        // lectern's block centre gives the book's offset from that centre.
        Vec3 north = centre(book.subList(0, 24)).add(eye).subtract(new Vec3(0.5, 64, 3.5));
        Vec3 east = centre(book.subList(24, 48)).add(eye).subtract(new Vec3(3.5, 64, 0.5));
        // The book sits 0.1155 off the centre along its facing axis, toward negative z for north
        // and positive x for east, with no offset across.
        assertEquals(-0.1155, north.z, 1e-3);
        assertEquals(0, north.x, 1e-3);
        assertEquals(0.1155, east.x, 1e-3);
        assertEquals(0, east.z, 1e-3);
    }

    /**
     * Averages vertex positions; an empty list yields NaN in each axis from 0.0 divided by 0.
     */
    static Vec3 centre(List<Vertex> vs) {
        double x = 0, y = 0, z = 0;
        for (Vertex v : vs) { x += v.x; y += v.y; z += v.z; }
        return new Vec3(x / vs.size(), y / vs.size(), z / vs.size());
    }

    @Test
    void oldEndermanWithGreenEyesAndBlockShakesWhenTargeting() {
        OldEnderman e = EnderArchitect.OLD_ENDERMAN.get().create(level);
        e.setPos(0.5, 64, 5.5);
        e.setCarriedBlock(Blocks.STONE.defaultBlockState());
        level.addFreshEntity(e);
        RenderType body = RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/entity/enderman/enderman.png"));
        RenderType eyes = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("enderarchitect", "textures/entity/enderman_green_eyes.png"));
        mc.renderFrame(0);
        assertEquals(24, drawn(body).size());
        assertEquals(24, drawn(eyes).size());
        // Every eye vertex must carry this exact packed light value, whatever the world light.
        assertTrue(drawn(eyes).stream().allMatch(v -> v.light == 0xF00000));
        assertEquals(24, drawn(RenderType.solid()).size()); // the carried block
        Vec3 still = centre(drawn(body));
        mc.renderFrame(0);
        // Without a target, the body's vertices are the same in consecutive frames.
        assertEquals(still, centre(drawn(body)));
        e.setTarget(p);
        mc.renderFrame(0);
        Vec3 shaken = centre(drawn(body));
        assertNotEquals(still, shaken);
        // Targeting moves the body's centre while leaving its height unchanged.
        assertEquals(still.y, shaken.y, 1e-6);
    }
}
