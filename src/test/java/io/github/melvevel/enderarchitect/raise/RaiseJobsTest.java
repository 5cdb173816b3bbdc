/*
 * Drives raises through the server and the engine. A scroll placed with a ConfirmPlacementPayload
 * raises its blocks over server ticks, carries on across saves and reloads, and is handed back
 * drafted when the raise is done. Other tests compare TemplateIO's transform of an ordered block
 * list with ordering a turned template, follow RaiseEngine through deferred blocks and an unloaded
 * chunk, and check StructureDataPayload's position packing. Each test gets a new server from
 * start, and draft builds and captures each blueprint.
 */
package io.github.melvevel.enderarchitect.raise;

import static io.github.melvevel.enderarchitect.EnderArchitect.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.net.*;
import io.github.melvevel.enderarchitect.structure.TemplateIO;
import java.util.HashSet;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Raise jobs' save and load, and the rules raises rest on: transforms, the deferred lap, the payloads. */
class RaiseJobsTest {
    MinecraftServer server;
    ServerLevel level;

    @BeforeEach
    void start() {
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * Reads the block at offset (x, y, z) from o.
     */
    BlockState get(BlockPos o, int x, int y, int z) { return level.getBlockState(o.offset(x, y, z)); }

    /** Sets the blocks (a ladder faces north, held by the block south of it) at (100,64,100) and drafts them. */
    TemplateIO.Capture draft(int sx, int sy, int sz, Object... xyzBlock) {
        BlockPos b = new BlockPos(100, 64, 100);
        // Arguments come in fours: x, y, z and a Block. UPDATE_KNOWN_SHAPE without neighbour
        // updates sets each block as given and leaves the shapes of the blocks around it
        // unchanged.
        for (int i = 0; i < xyzBlock.length; i += 4)
            level.setBlock(b.offset((int) xyzBlock[i], (int) xyzBlock[i + 1], (int) xyzBlock[i + 2]),
                    ((Block) xyzBlock[i + 3]).defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        // The capture corners are inclusive, so a size of 3x2x2 spans (100,64,100) to
        // (102,65,101).
        return TemplateIO.capture(level, b, b.offset(sx - 1, sy - 1, sz - 1));
    }

    /**
     * Six blocks: stone, stone and cobblestone along x on the bottom row, planks at (0,0,1) and
     * (1,1,1), and a ladder at (1,1,0) held by the planks south of it.
     */
    TemplateIO.Capture lShape() {
        return draft(3, 2, 2, 0, 0, 0, Blocks.STONE, 1, 0, 0, Blocks.STONE, 2, 0, 0, Blocks.COBBLESTONE,
                0, 0, 1, Blocks.OAK_PLANKS, 1, 1, 1, Blocks.OAK_PLANKS, 1, 1, 0, Blocks.LADDER);
    }

    void ticks(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    @Test
    void aRaiseSavedMidwayResumesAfterARestart() {
        ServerPlayer alex = new ServerPlayer(server, level, "Alex");
        TemplateIO.Capture c = lShape();
        ItemStack sealed = new ItemStack(STORAGE_SCROLL.get()); // all blocks sealed in: cursor 0
        sealed.set(SCROLL_DATA.get(), new ScrollData(c.uuid(), c.size(), true, 0, c.blockCount()));
        alex.setItemInHand(InteractionHand.MAIN_HAND, sealed);
        BlockPos o = new BlockPos(0, 64, 0);
        ServerPayloadHandlers.handleConfirmPlacement(
                new ConfirmPlacementPayload(InteractionHand.MAIN_HAND, o, Rotation.CLOCKWISE_180, Mirror.LEFT_RIGHT), () -> alex);
        // mirrored left-right then turned half: (x,z) -> (2-x,z); bottom row first, the ladder waits for its planks
        ticks(10); // two blocks in
        server.saveAndReload();
        // After the reload, the stone from template (0,0,0), mirrored to (2,0,0), is already
        // standing.
        assertEquals(Blocks.STONE, get(o, 2, 0, 0).getBlock());
        ticks(12); // the ladder is deferred now
        RaiseJobs before = RaiseJobs.get(server);
        server.saveAndReload();
        // A new RaiseJobs instance after the reload shows that the job was read back from saved
        // data.
        assertNotSame(before, RaiseJobs.get(server));
        ticks(9);
        // The hand is still empty one tick before the end, so the scroll does not come back early.
        assertTrue(alex.getMainHandItem().isEmpty());
        ticks(1); // done after 32 ticks in all, as without the restarts
        // Traced through (x,z) -> (2-x,z): the stones from (1,0,0) and (0,0,0) land at (1,0,0) and
        // (2,0,0), the planks from (0,0,1) land at (2,0,1), and the planks at (1,1,1) stay where
        // they are.
        assertEquals(List.of(Blocks.STONE, Blocks.STONE, Blocks.OAK_PLANKS, Blocks.OAK_PLANKS), List.of(get(o, 1, 0, 0).getBlock(),
                get(o, 2, 0, 0).getBlock(), get(o, 2, 0, 1).getBlock(), get(o, 1, 1, 1).getBlock()));
        // The left-right mirror turns the ladder's north to south, and the half turn brings it
        // back to north.
        assertEquals(Direction.NORTH, get(o, 1, 1, 0).getValue(HorizontalDirectionalBlock.FACING));
        assertEquals(SCHEMA_SCROLL.get(), alex.getMainHandItem().getItem()); // the sealed scroll comes back drafted
        assertEquals(ScrollData.drafted(c.uuid(), c.size(), c.blockCount()), alex.getMainHandItem().get(SCROLL_DATA.get()));
    }

    @Test
    void aPartlySealedScrollPlacedTurnedRaisesOnlyWhatItHolds() {
        ServerPlayer alex = new ServerPlayer(server, level, "Alex");
        // Stone (0,0,0), cobblestone (1,0,0), planks (2,0,0) and dirt (0,0,1): four blocks, as the
        // scroll's count says.
        TemplateIO.Capture c = draft(3, 1, 2, 0, 0, 0, Blocks.STONE, 1, 0, 0, Blocks.COBBLESTONE, 2, 0, 0, Blocks.OAK_PLANKS, 0, 0, 1, Blocks.DIRT);
        ItemStack part = new ItemStack(STORAGE_SCROLL.get()); // the seal took the dirt and planks, stone and cobble still stand
        part.set(SCROLL_DATA.get(), new ScrollData(c.uuid(), c.size(), true, 2, 4));
        alex.setItemInHand(InteractionHand.MAIN_HAND, part);
        BlockPos o = new BlockPos(0, 64, 0);
        ServerPayloadHandlers.handleConfirmPlacement(
                new ConfirmPlacementPayload(InteractionHand.MAIN_HAND, o, Rotation.CLOCKWISE_90, Mirror.NONE), () -> alex);
        ticks(20); // turned: (x,z) -> (1-z,x)
        // Traced: the dirt goes from (0,0,1) to (0,0,0) and the planks from (2,0,0) to (1,0,2),
        // while the stone and cobblestone, which the scroll does not hold, leave (1,0,0) and
        // (1,0,1) as air.
        assertEquals(List.of(Blocks.DIRT, Blocks.OAK_PLANKS, Blocks.AIR, Blocks.AIR),
                List.of(get(o, 0, 0, 0).getBlock(), get(o, 1, 0, 2).getBlock(), get(o, 1, 0, 1).getBlock(), get(o, 1, 0, 0).getBlock()));
    }

    @Test
    void transformingTheOrderedListMatchesOrderingTheTurnedTemplate() {
        TemplateIO.Capture c = lShape();
        StructureTemplate t = TemplateIO.load(level, c.uuid()).get();
        List<TemplateIO.PlacedBlock> plain = TemplateIO.orderedBlocks(t, level.holderLookup(Registries.BLOCK));
        for (Rotation r : Rotation.values()) for (Mirror m : Mirror.values()) {
            List<TemplateIO.PlacedBlock> turned = TemplateIO.orderedBlocks(t, level.holderLookup(Registries.BLOCK), r, m);
            // Sets are compared, so for each of the rotation and mirror pairs, only the order of
            // the two lists may differ.
            assertEquals(new HashSet<>(turned), new HashSet<>(TemplateIO.transformBlocks(plain, c.size(), r, m)));
            BlockPos size = TemplateIO.rotatedSize(c.size(), r);
            // All six blocks land inside the turned size with no negative x or z, and distinct()
            // makes six mean that no two blocks share a spot.
            assertEquals(6, turned.stream().map(TemplateIO.PlacedBlock::relPos).filter(p -> p.getX() < size.getX()
                    && p.getY() < size.getY() && p.getZ() < size.getZ() && p.getX() >= 0 && p.getZ() >= 0).distinct().count());
        }
        // A quarter turn swaps x and z, so the 3x2x2 L becomes 2x2x3; a half turn keeps the size.
        assertEquals(new BlockPos(2, 2, 3), TemplateIO.rotatedSize(c.size(), Rotation.COUNTERCLOCKWISE_90));
        assertEquals(c.size(), TemplateIO.rotatedSize(c.size(), Rotation.CLOCKWISE_180));
    }

    @Test
    void blocksThatCannotStandWaitALapThenGoInAndUnloadedChunksStall() {
        // two ladders, only the second one's support in the blueprint
        TemplateIO.Capture c = draft(2, 1, 2, 0, 0, 0, Blocks.LADDER, 1, 0, 0, Blocks.LADDER, 1, 0, 1, Blocks.STONE);
        ItemStack scroll = new ItemStack(SCHEMA_SCROLL.get());
        scroll.set(SCROLL_DATA.get(), ScrollData.drafted(c.uuid(), c.size(), c.blockCount()));
        BlockPos o = new BlockPos(0, 64, 0);
        // The engine is ticked directly with the drafted scroll, with no server ticks.
        RaiseEngine engine = new RaiseEngine(o, Rotation.NONE, Mirror.NONE, 0);
        // Chunk (0,0) holds o, so no block can be set there.
        level.setChunkLoaded(0, 0, false);
        for (int i = 0; i < 7; i++) engine.tick(level, scroll);
        assertEquals(RaiseEngine.Status.STALLED, engine.tick(level, scroll)); // a step is due but cannot be made
        // Nothing went in while the engine was stalled: the stone's spot is still air.
        assertTrue(get(o, 1, 0, 1).isAir());
        level.setChunkLoaded(0, 0, true);
        List<RaiseEngine.Status> run = new java.util.ArrayList<>();
        // Eight rounds of four ticks, 32 in all, with both ladders checked after each round.
        for (int step = 1; step <= 8; step++) {
            for (int i = 0; i < 4; i++) run.add(engine.tick(level, scroll));
            boolean first = !get(o, 0, 0, 0).isAir(), second = !get(o, 1, 0, 0).isAir();
            // 1,2: both deferred; 3: the stone; 4: first misses; 5: second stands; 6: first misses its lap; 7: forced in
            assertEquals(step >= 7, first, "step " + step);
            assertEquals(step >= 5, second, "step " + step);
        }
        // The 32nd tick reports DONE and all 31 before it reported WORKING, so once the chunk is
        // loaded nothing stalls and the deferred ladders do not end the job early.
        assertEquals(RaiseEngine.Status.DONE, run.get(31));
        assertEquals(31, run.stream().filter(s -> s == RaiseEngine.Status.WORKING).count());
    }

    @Test
    void structurePartsPackSevenBitsAnAxis() {
        // Seven bits for each axis, x lowest, then y, then z: 1 * 16384 + 2 * 128 + 3 = 16643.
        assertEquals(16643, StructureDataPayload.packPos(new BlockPos(3, 2, 1)));
        BlockPos corner = new BlockPos(127, 0, 127);
        // 127 on x and z, the most that seven bits hold, comes back unchanged.
        assertEquals(corner, StructureDataPayload.unpackPos(StructureDataPayload.packPos(corner)));
    }
}
