package io.github.melvevel.enderarchitect.transport;

import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Paced replay of each transport's template at its destination.
 *
 * <p><b>Ordering.</b> Blocks come from {@link TemplateIO#orderedBlocksTopDown} with the
 * destination rotation/mirror applied. Blocks that fail {@code canSurvive} are deferred and
 * retried after the main wave.
 *
 * <p><b>Sealing gates placing.</b> The place cursor never passes the seal cursor.
 *
 * <p><b>Unloaded areas.</b> Replay stalls while the target position is not loaded and resumes
 * once it is.
 */
@EventBusSubscriber(modid = "enderarchitect")
public final class TransportDestTicker {

    private TransportDestTicker() {}

    /**
     * WORKED consumes one unit of progress, STALLED forfeits the rest of the tick, and DONE ends
     * the job.
     */
    private enum Step { WORKED, STALLED, DONE }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        TransportState state = TransportState.get(server);
        // Marked dirty for every job that was ticked, even one that only stalled, since progress
        // and cursors may have changed.
        boolean dirty = false;
        for (TransportState.Transport t : state.all()) {
            if (!t.destJob || t.destFinished) {
                continue;
            }
            ServerLevel destLevel = server.getLevel(t.destLectern.dimension());
            // The dimension is not present on this server, so the job waits and is retried every
            // tick.
            if (destLevel == null) {
                continue;
            }
            tickDest(destLevel, t);
            dirty = true;
        }
        if (dirty) {
            state.setDirty();
        }
    }

    private static void tickDest(ServerLevel level, TransportState.Transport t) {
        // destBlocks is not persisted, so it is rebuilt on the first tick after a load.
        // placeCursor and destDeferred hold indices into this list, so the rebuild must produce
        // the same order every time.
        if (t.destBlocks == null) {
            Optional<StructureTemplate> template = TemplateIO.load(level, t.templateId);
            if (template.isEmpty()) {
                // Template gone: nothing to replay, so the place cursor ends at the total.
                t.placeCursor = t.totalBlocks;
                t.destFinished = true;
                return;
            }
            // Destination frame, top-down, with the transport's rotation and mirror applied.
            t.destBlocks = TemplateIO.transformBlocks(
                    TemplateIO.orderedBlocksTopDown(template.get(), level.holderLookup(Registries.BLOCK)),
                    t.size, t.destRotation, t.destMirror);
        }

        // A quarter step per tick gives one block every 4 ticks, which is 5 blocks a second at 20
        // ticks a second.
        t.destProgress += RaiseEngine.BLOCKS_PER_TICK;
        while (t.destProgress >= 1f) {
            Step step = destStep(level, t);
            if (step == Step.STALLED) {
                // Sealing hasn't caught up (or the area is unloaded). Forfeit the rest of this
                // tick's progress.
                t.destProgress = 0f;
                return;
            }
            t.destProgress -= 1f;
            if (step == Step.DONE) {
                // finishPass runs once, only after the deferred queue is empty.
                finishPass(level, t);
                t.destFinished = true;
                return;
            }
        }
    }

    private static Step destStep(ServerLevel level, TransportState.Transport t) {
        if (t.placeCursor < t.totalBlocks) {
            if (t.placeCursor >= t.sealCursor) {
                return Step.STALLED; // not yet sealed
            }
            int i = t.placeCursor;
            TemplateIO.PlacedBlock b = t.destBlocks.get(i);
            BlockPos pos = t.destOrigin.offset(b.relPos());
            // Checked before the cursor moves, so a stall retries the same index next time.
            if (!level.isLoaded(pos)) {
                return Step.STALLED; // area not loaded — retry later
            }
            // Advanced before the survival check, so a deferred block is never revisited in the
            // main wave.
            t.placeCursor++;
            if (!b.state().canSurvive(level, pos)) {
                // Support not placed yet; retried after the main wave.
                t.destDeferred.addLast(i);
                return Step.WORKED;
            }
            RaiseEngine.place(level, b, pos, true);
            return Step.WORKED;
        }

        // Main wave consumed — drain the front of the deferred queue.
        if (t.destDeferred.isEmpty()) {
            return Step.DONE;
        }
        int i = t.destDeferred.pollFirst();
        TemplateIO.PlacedBlock b = t.destBlocks.get(i);
        BlockPos pos = t.destOrigin.offset(b.relPos());
        if (!level.isLoaded(pos)) {
            // Put back at the head, so queue order is unchanged while the area is unloaded.
            t.destDeferred.addFirst(i);
            return Step.STALLED;
        }
        // Place once it can survive. Once the misses exceed the queue length, place the head
        // best-effort instead of stalling the transport forever.
        if (b.state().canSurvive(level, pos) || t.destDeferredMisses > t.destDeferred.size()) {
            RaiseEngine.place(level, b, pos, true);
            t.destDeferredMisses = 0;
        } else {
            t.destDeferred.addLast(i);
            t.destDeferredMisses++;
        }
        return Step.WORKED;
    }

    /** The whole wave placed: one neighbour-shape update so staircases etc. resolve. */
    private static void finishPass(ServerLevel level, TransportState.Transport t) {
        for (TemplateIO.PlacedBlock b : t.destBlocks) {
            BlockPos pos = t.destOrigin.offset(b.relPos());
            if (level.isLoaded(pos)) {
                // UPDATE_CLIENTS only sends the change to clients. Positions that are unloaded at
                // this moment get no shape update.
                level.getBlockState(pos).updateNeighbourShapes(level, pos, Block.UPDATE_CLIENTS);
            }
        }
    }
}
