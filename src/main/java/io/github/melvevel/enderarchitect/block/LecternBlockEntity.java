package io.github.melvevel.enderarchitect.block;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.structure.TemplateIO;
import io.github.melvevel.enderarchitect.transport.TransportState;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * The Lectern — holds one scroll and either raises it or seals it back, advancing one step every
 * four ticks ({@link #serverTick}). Player-placed lecterns work one local scroll; transport
 * endpoints work a transport scroll, identified by {@link #transportLink}.
 */
public class LecternBlockEntity extends BlockEntity {

    public enum Mode {
        /** Working a local scroll placed by a player: blocks are read and changed locally. */
        RAISE,
        /** Working a local scroll being sealed: blocks are removed back to storage form. */
        SEAL,
        /** Transport endpoint working the source scroll, linked to an endpoint elsewhere. */
        TRANSPORT_SEAL,
        /** Transport endpoint working the destination scroll, linked to an endpoint elsewhere. */
        TRANSPORT_RAISE
    }

    private ItemStack scroll = ItemStack.EMPTY;
    private Mode mode = Mode.RAISE;
    @Nullable private UUID transportLink;

    /** Transport origin or, for a local seal, the bound region's minimum corner. */
    @Nullable private BlockPos origin;
    @Nullable private BlockPos boundMin, boundMax;

    /**
     * Credit toward the next step. It is persisted only for non-RAISE modes.
     */
    private float progress;
    /** Indices into the ordered block list whose placement could not survive yet; retried at the end. */
    private final Deque<Integer> deferred = new ArrayDeque<>();
    /**
     * Consecutive deferred retries that failed. It is not saved, so a reload starts counting from
     * zero.
     */
    private int deferredMisses;
    private boolean finished, faded;

    /** Local-RAISE machine state. */
    @Nullable private RaiseEngine raiseEngine;
    /** Cached block list for the transport and seal paths, loaded once per scroll; never saved. */
    @Nullable private List<TemplateIO.PlacedBlock> blocks;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(EnderArchitect.LECTERN_BE.get(), pos, state);
    }

    // --- State queries --------------------------------------------------------------

    public ItemStack getScroll() { return scroll; }
    public boolean isIdle() { return scroll.isEmpty() && transportLink == null; }
    public boolean hasBoundRegion() { return boundMin != null && boundMax != null; }
    @Nullable public BlockPos getBoundMin() { return boundMin; }
    @Nullable public BlockPos getBoundMax() { return boundMax; }

    // --- Item handling --------------------------------------------------------------

    /**
     * Binds a region to the lectern: two corners of a cuboid, used directly by
     * {@link #startSealFromBoundRegion}. It does not validate what the region contains.
     */
    public void bindRegion(BlockPos cornerA, BlockPos cornerB) {
        BoundingBox box = BoundingBox.fromCorners(cornerA, cornerB);
        // Normalize so boundMin/boundMax are the true min/max corners regardless of click order.
        boundMin = new BlockPos(box.minX(), box.minY(), box.minZ());
        boundMax = new BlockPos(box.maxX(), box.maxY(), box.maxZ());
        setChanged();
    }

    /** A scroll is placed directly on the lectern block. Resets any previous work first. */
    public void insertScroll(ItemStack stack, Player player) {
        resetWork();
        this.scroll = stack;
        this.mode = Mode.RAISE;
        ScrollData data = stack.get(EnderArchitect.SCROLL_DATA.get());
        if (data != null) {
            // The raise origin is worked out from the scroll's footprint and this lectern's facing
            // at the moment of insertion.
            BlockPos raiseOrigin = computeRaiseOrigin(data.size().getX(), data.size().getZ());
            // A sealed scroll starts from its seal cursor; any other starts at zero.
            int startCursor = data.sealed() ? data.sealCursor() : 0;
            this.raiseEngine = new RaiseEngine(raiseOrigin, Rotation.NONE, Mirror.NONE, startCursor);
        }
        setChanged();
    }

    /**
     * Starts sealing the structure currently occupying the bound region into a fresh Storage
     * Scroll. No checks are performed on what the region contains.
     */
    public void startSealFromBoundRegion(ServerLevel level) {
        if (boundMin == null || boundMax == null) return;
        // The region is captured while the current job is still in place.
        TemplateIO.Capture capture = TemplateIO.capture(level, boundMin, boundMax);

        // Replace any in-progress job only after the capture.
        resetWork();

        ItemStack sealing = new ItemStack(EnderArchitect.STORAGE_SCROLL.get());
        sealing.set(EnderArchitect.SCROLL_DATA.get(),
                ScrollData.sealing(capture.uuid(), capture.size(), capture.blockCount()));
        this.scroll = sealing;
        this.mode = Mode.SEAL;
        // Block offsets from the captured template are resolved from this minimum corner when
        // sealing.
        this.origin = boundMin;
        setChanged();
    }

    /**
     * Records whatever is currently inside the bound region onto the given Schema Scroll:
     * templated, sized, bound. The world is not modified; the job is finished at once.
     */
    public void draftOntoSchemaScroll(ServerLevel level, ItemStack schemaScroll) {
        if (boundMin == null || boundMax == null) return;
        TemplateIO.Capture capture = TemplateIO.capture(level, boundMin, boundMax);
        resetWork();
        schemaScroll.set(EnderArchitect.SCROLL_DATA.get(),
                ScrollData.drafted(capture.uuid(), capture.size(), capture.blockCount()));
        this.scroll = schemaScroll;
        // The job is marked finished so serverTick never works it: the mode is RAISE but no engine
        // is set.
        this.finished = true;
        setChanged();
    }

    /** Attaches a transport scroll to this endpoint. */
    public void attachTransport(Mode transportMode, UUID link, BlockPos transportOrigin) {
        resetWork();
        this.mode = transportMode;
        this.transportLink = link;
        this.origin = transportOrigin;
        setChanged();
    }

    /** Returns the current item and clears all work. */
    public ItemStack takeScroll() {
        // Read the scroll before resetWork replaces it with EMPTY.
        ItemStack taken = this.scroll;
        resetWork();
        setChanged();
        return taken;
    }

    /** Releases this endpoint's claim on its transport. */
    public void detach() {
        if (level instanceof ServerLevel server && transportLink != null) {
            if (mode == Mode.TRANSPORT_SEAL || mode == Mode.TRANSPORT_RAISE) {
                TransportState state = TransportState.get(server.getServer());
                TransportState.Transport transport = state.get(transportLink);
                // If the transport record is already gone there is no claim to release.
                if (transport == null) return;
                // Release only this endpoint's claim; the other end may still be running.
                if (mode == Mode.TRANSPORT_SEAL) transport.sourceClaimed = false;
                else transport.destClaimed = false;
                state.setDirty();
            }
        }
    }

    /**
     * The bound region is not cleared here, so it stays in place across jobs. No transport claim
     * is released here either; that is done by detach().
     */
    private void resetWork() {
        this.scroll = ItemStack.EMPTY;
        this.mode = Mode.RAISE;
        this.transportLink = null;
        this.origin = null;
        this.progress = 0;
        this.deferred.clear();
        this.deferredMisses = 0;
        this.finished = false;
        this.faded = false;
        this.raiseEngine = null;
        this.blocks = null;
    }

    /**
     * Where a scroll bearing the given footprint rises: offset from the lectern along its facing.
     */
    public BlockPos computeRaiseOrigin(int sizeX, int sizeZ) {
        Direction facing = getBlockState().getValue(LecternBlock.FACING);
        BlockPos pos = getBlockPos();
        return switch (facing) {
            // Integer division centres the footprint across the facing. With size X=5, Z=7, EAST
            // gives offset (2, 0, -3), and SOUTH gives (-2, 0, 2). Both leave a one-block gap next
            // to the lectern.
            case EAST -> pos.offset(2, 0, -sizeZ / 2);
            // With sizeX=5 the offset is -6, so the footprint spans x-6 to x-2, which also leaves
            // a one-block gap on this side. The default branch does the same along Z.
            case WEST -> pos.offset(-1 - sizeX, 0, -sizeZ / 2);
            case SOUTH -> pos.offset(-sizeX / 2, 0, 2);
            default -> pos.offset(-sizeX / 2, 0, -1 - sizeZ);
        };
    }

    /**
     * Whether a structure of the given size at {@code destOrigin} would overlap the one at
     * {@code sourceOrigin} in the same dimension.
     */
    public static boolean regionsOverlap(ServerLevel destLevel, BlockPos destOrigin,
            ResourceLocation sourceDim, BlockPos sourceOrigin, BlockPos size) {
        // Regions in different dimensions never overlap. In the same dimension both boxes use the
        // same size.
        if (!destLevel.dimension().location().equals(sourceDim)) return false;
        return RaiseEngine.boundsAt(sourceOrigin, size)
                .intersects(RaiseEngine.boundsAt(destOrigin, size));
    }

    // --- Progress loop --------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, LecternBlockEntity lectern) {
        if (!(level instanceof ServerLevel server)) return;
        // A finished or faded lectern does no more work until resetWork clears these flags, which
        // happens through insert, take, attach, seal or draft.
        if (lectern.finished || lectern.faded) return;

        if (lectern.mode == Mode.TRANSPORT_SEAL || lectern.mode == Mode.TRANSPORT_RAISE) {
            if (lectern.transportLink == null) return;
            lectern.transportTick(server);
        } else if (!lectern.scroll.isEmpty()) {
            lectern.scrollTick(server);
        }
    }

    private void scrollTick(ServerLevel level) {
        if (mode == Mode.RAISE) {
            if (raiseEngine == null) return;
            switch (raiseEngine.tick(level, scroll)) {
                case DONE -> {
                    scroll = RaiseEngine.finishRaiseScroll(scroll);
                    finished = true;
                }
                case FADED -> faded = true;
                default -> {
                }
            }
            setChanged();
            return;
        }
        if (origin == null) return;
        ScrollData data = scroll.get(EnderArchitect.SCROLL_DATA.get());
        if (data == null) return;

        if (blocks == null) {
            Optional<StructureTemplate> template = TemplateIO.load(level, data.templateId());
            if (template.isEmpty()) {
                faded = true;                                    // template missing
                setChanged();
                return;
            }
            blocks = TemplateIO.orderedBlocks(template.get(), level.holderLookup(Registries.BLOCK));
        }
        runSteps(level, null, null);
    }

    private void transportTick(ServerLevel level) {
        assert transportLink != null;
        TransportState state = TransportState.get(level.getServer());
        TransportState.Transport transport = state.get(transportLink);
        if (transport == null || origin == null) {
            faded = true;                                        // transport gone
            setChanged();
            return;
        }
        if (blocks == null) {
            Optional<StructureTemplate> template = TemplateIO.load(level, transport.templateId);
            if (template.isEmpty()) {
                faded = true;
                setChanged();
                return;
            }
            // Transport endpoints walk the blocks top-down.
            blocks = TemplateIO.orderedBlocksTopDown(template.get(), level.holderLookup(Registries.BLOCK));
        }
        runSteps(level, state, transport);
    }

    /** Runs this tick's 0.25-credit accumulator into zero or more whole block steps. */
    private void runSteps(ServerLevel level, @Nullable TransportState state, @Nullable TransportState.Transport transport) {
        // Each tick adds a quarter credit, so with no stalls one step runs every four ticks (ticks
        // 1 to 3 leave 0.25, 0.5, 0.75; tick 4 reaches 1.0 and runs one step). The loop only runs
        // more than once per tick if a loaded Progress value is 2 or more.
        progress += RaiseEngine.BLOCKS_PER_TICK;
        while (progress >= 1) {
            Step step = switch (mode) {
                case RAISE -> throw new IllegalStateException("RAISE is engine-driven");
                case SEAL -> sealStep(level);
                case TRANSPORT_SEAL -> transportSealStep(level, state, transport);
                case TRANSPORT_RAISE -> transportRaiseStep(level, state, transport);
            };
            // A stall spends no credit and drops the rest, so the retry waits another four ticks.
            // Without the break the loop would keep calling a step that cannot advance.
            if (step == Step.STALLED) {
                progress = 0;   // check the chunk next time
                break;
            }
            // One credit is spent per step that worked, and also for the step that returned DONE.
            progress--;
            if (step == Step.DONE) {
                finish(level);
                break;
            }
        }
        setChanged();
    }

    private enum Step { WORKED, STALLED, DONE }

    private Step sealStep(ServerLevel level) {
        assert blocks != null && origin != null;
        ScrollData data = scroll.get(EnderArchitect.SCROLL_DATA.get());
        if (data == null) return Step.DONE;
        // Seals walk the ordered list backwards from the cursor.
        int next = data.sealCursor();
        // The seal cursor counts down. A cursor of n means blocks 0..n-1 are still standing, so
        // the next removal is at index n-1.
        if (next <= 0) return Step.DONE;
        TemplateIO.PlacedBlock block = blocks.get(next - 1);
        BlockPos target = origin.offset(block.relPos());
        if (!level.isLoaded(target)) return Step.STALLED;
        RaiseEngine.removeBlock(level, target);
        // The cursor is written onto the scroll item after every removal, so the seal position
        // travels with the scroll.
        scroll.set(EnderArchitect.SCROLL_DATA.get(), data.withSealCursor(next - 1));
        return Step.WORKED;
    }

    private Step transportSealStep(ServerLevel level, TransportState state, TransportState.Transport transport) {
        assert blocks != null && origin != null;
        // The transport cursors count up from 0 to totalBlocks. They are kept in the shared
        // TransportState, not on this lectern, so the other endpoint can read them.
        if (transport.sealCursor >= transport.totalBlocks) return Step.DONE;
        TemplateIO.PlacedBlock block = blocks.get(transport.sealCursor);
        BlockPos target = origin.offset(block.relPos());
        if (!level.isLoaded(target)) return Step.STALLED;
        RaiseEngine.removeBlock(level, target);
        transport.sealCursor++;
        // Marks the shared state as changed so the cursor is saved with the world.
        state.setDirty();
        return Step.WORKED;
    }

    private Step transportRaiseStep(ServerLevel level, TransportState state, TransportState.Transport transport) {
        assert blocks != null && origin != null;
        // Both endpoints use the same top-down list, so index i may be placed only after the
        // sealer has removed index i at the source.
        if (transport.placeCursor < transport.totalBlocks) {
            // Sealer not yet past this point: wait.
            if (transport.placeCursor >= transport.sealCursor) return Step.STALLED;
            int index = transport.placeCursor;
            TemplateIO.PlacedBlock block = blocks.get(index);
            BlockPos target = origin.offset(block.relPos());
            if (!level.isLoaded(target)) return Step.STALLED;
            // The cursor moves before the survival check, so a deferred block leaves the main pass
            // and is handled only by drainDeferred.
            transport.placeCursor++;
            state.setDirty();
            if (!block.state().canSurvive(level, target)) {
                deferred.addLast(index);   // can't stand yet; retried after the pass
                return Step.WORKED;
            }
            RaiseEngine.place(level, block, target, true);
            return Step.WORKED;
        }
        return drainDeferred(level);
    }

    /**
     * Re-attempts deferred placements; a block that still can't stand after a full pass without
     * progress is placed anyway.
     */
    private Step drainDeferred(ServerLevel level) {
        if (deferred.isEmpty()) return Step.DONE;
        int index = deferred.pollFirst();
        TemplateIO.PlacedBlock block = blocks.get(index);
        BlockPos target = origin.offset(block.relPos());
        // Re-queued at the front so the order is kept, and no miss is counted because the block
        // was never tested.
        if (!level.isLoaded(target)) {
            deferred.addFirst(index);
            return Step.STALLED;
        }
        // deferredMisses counts misses in a row and is checked after pollFirst, so the queue holds
        // one fewer than before. With three entries, three misses in a row re-queue all of them,
        // and on the fourth poll 3 > 2 places the first one anyway. Any placement resets the
        // count, so the remaining entries get a fresh pass.
        if (block.state().canSurvive(level, target) || deferredMisses > deferred.size()) {
            // Either it can stand now, or it got a full pass to be satisfied and wasn't.
            RaiseEngine.place(level, block, target, true);
            deferredMisses = 0;
            return Step.WORKED;
        }
        deferred.addLast(index);
        deferredMisses++;
        return Step.WORKED;
    }

    private void finish(ServerLevel level) {
        finished = true;
        // Shapes are refreshed only after every block is down, so connecting blocks match their
        // final neighbours.
        if (mode == Mode.TRANSPORT_RAISE && blocks != null && origin != null) {
            // Refresh shapes of the raised blocks against their final neighbours.
            for (TemplateIO.PlacedBlock block : blocks) {
                BlockPos target = origin.offset(block.relPos());
                if (level.isLoaded(target)) {
                    level.getBlockState(target).updateNeighbourShapes(level, target, Block.UPDATE_CLIENTS);
                }
            }
        }
        if (mode == Mode.TRANSPORT_SEAL || mode == Mode.TRANSPORT_RAISE) {
            // A transport endpoint keeps an empty scroll. Clearing the link therefore makes
            // isIdle() return true.
            transportLink = null;          // transport over for this endpoint
        }
        setChanged();
    }

    // --- Persistence ----------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!scroll.isEmpty()) tag.put("Scroll", scroll.save(registries));
        tag.putString("Mode", mode.name());
        if (transportLink != null) tag.putUUID("TransportLink", transportLink);
        if (origin != null) tag.put("Origin", NbtUtils.writeBlockPos(origin));
        if (boundMin != null && boundMax != null) {
            tag.put("BoundMin", NbtUtils.writeBlockPos(boundMin));
            tag.put("BoundMax", NbtUtils.writeBlockPos(boundMax));
        }
        tag.putFloat("Progress", progress);
        tag.putBoolean("Finished", finished);
        tag.putBoolean("Faded", faded);
        // Deferred entries are indices into the block list, which is rebuilt from the template
        // after load. They only stay valid if the list comes back in the same order.
        tag.putIntArray("Deferred", deferred.stream().mapToInt(Integer::intValue).toArray());
        // The engine writes its own keys into this same tag, so they must not collide with the
        // keys above.
        if (raiseEngine != null) raiseEngine.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.scroll = tag.contains("Scroll")
                ? ItemStack.parseOptional(registries, tag.getCompound("Scroll"))
                : ItemStack.EMPTY;
        // A missing or unknown Mode string makes valueOf throw, and the lectern falls back to
        // RAISE.
        try {
            this.mode = Mode.valueOf(tag.getString("Mode"));
        } catch (IllegalArgumentException e) {
            this.mode = Mode.RAISE;
        }
        this.transportLink = tag.hasUUID("TransportLink") ? tag.getUUID("TransportLink") : null;
        this.boundMin = NbtUtils.readBlockPos(tag, "BoundMin").orElse(null);
        this.boundMax = NbtUtils.readBlockPos(tag, "BoundMax").orElse(null);
        this.finished = tag.getBoolean("Finished");
        this.faded = tag.getBoolean("Faded");
        // The per-mode fields are cleared first so nothing from the other mode survives the load.
        this.raiseEngine = null;
        this.origin = null;
        this.progress = 0;
        this.deferred.clear();
        this.deferredMisses = 0;
        // RAISE restores only the engine. Origin, progress and the deferred queue are read back
        // only for the other modes.
        if (mode == Mode.RAISE) {
            this.raiseEngine = RaiseEngine.load(tag);
        } else {
            this.origin = NbtUtils.readBlockPos(tag, "Origin").orElse(null);
            this.progress = tag.getFloat("Progress");
            for (int index : tag.getIntArray("Deferred")) deferred.addLast(index);
        }
        this.blocks = null;    // rebuilt on the next tick
    }

}
