/*
 * Keeps one Transport record per link UUID as saved data in the overworld's data storage, reached
 * through get(server). create registers a record with both endpoints claimed and marks the data
 * dirty; TransportDestTicker changes the public fields directly and calls setDirty afterwards.
 * load and save carry each record through a "Transports" list of compounds, but destBlocks and
 * destDeferredMisses are never written, so after a reload the replay list is rebuilt lazily and
 * the miss counter starts at zero. findEndpointAt and anyActiveOverlaps both ignore transports
 * that isComplete reports as finished.
 */
package io.github.melvevel.enderarchitect.transport;

import io.github.melvevel.enderarchitect.engine.RaiseEngine;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Cross-dimensional transport state, persisted in overworld data storage, one record per
 * link id.
 *
 * <p><b>Cursors.</b> {@code sealCursor} tracks the source seal wave and {@code placeCursor}
 * the destination replay; placing never passes sealing. A transport is complete once both
 * cursors reach the block total.
 */
public class TransportState extends SavedData {

    /**
     * Key in the overworld data storage; data saved under a different key is not read back by get.
     */
    private static final String NAME = "enderarchitect_transports";

    /**
     * A HashMap, so findEndpointAt and save visit transports in no defined order; if two
     * unfinished transports share a lectern, which one is returned is not fixed.
     */
    private final Map<UUID, Transport> transports = new HashMap<>();

    /** Mutable, NBT-persisted transport record. */
    public static class Transport {
        /**
         * Blueprint UUID passed to TemplateIO.load when the destination replay list is first
         * built.
         */
        public final UUID templateId;
        /**
         * Unrotated template extents; anyActiveOverlaps rotates them for the destination
         * footprint, and the destination ticker passes them to transformBlocks.
         */
        public final BlockPos size;
        /**
         * Upper bound for both cursors; isComplete and the ticker's main wave compare against it.
         */
        public final int totalBlocks;

        // Source side.
        public final ResourceLocation sourceDim;
        public final BlockPos sourceOrigin;
        public final GlobalPos sourceLectern;

        // Destination side.
        public final GlobalPos destLectern;
        /**
         * Each replay block's relPos is offset from this corner to get its world position.
         */
        public final BlockPos destOrigin;

        // Seal and place cursors.
        public int sealCursor;
        /**
         * Index into destBlocks; the destination ticker stalls while it is at or past sealCursor.
         */
        public int placeCursor;

        // Whether each lectern endpoint is claimed.
        public boolean sourceClaimed;
        /**
         * findEndpointAt only returns a side whose flag is false; create sets both true, so a new
         * transport yields no endpoint until a flag is cleared.
         */
        public boolean destClaimed;

        // Destination replay job, paced by TransportDestTicker.
        public boolean destJob;
        public Rotation destRotation = Rotation.NONE;
        public Mirror destMirror = Mirror.NONE;
        /**
         * Fractional step budget: the ticker adds RaiseEngine.BLOCKS_PER_TICK each tick, runs one
         * step per whole unit, and resets it to 0 on a stall.
         */
        public float destProgress;
        public boolean destFinished;

        /** Indices of blocks deferred because they could not survive yet; drained — and
         *  re-queued if still unplaceable — in {@link TransportDestTicker}. */
        public final Deque<Integer> destDeferred = new ArrayDeque<>();
        /** Consecutive failed retries across the deferred queue; prevents an impossible block
         *  from blocking the rest of the replay forever. */
        public transient int destDeferredMisses;

        /** Destination-frame replay blocks, ordered top-down. Derived lazily, never persisted. */
        public transient @Nullable List<TemplateIO.PlacedBlock> destBlocks;

        /**
         * Cursors, flags and progress start at zero or false, and the destination transform at
         * NONE.
         */
        public Transport(UUID templateId, BlockPos size, int totalBlocks,
                         ResourceLocation sourceDim, BlockPos sourceOrigin, GlobalPos sourceLectern,
                         GlobalPos destLectern, BlockPos destOrigin) {
            this.templateId = templateId;
            this.size = size;
            this.totalBlocks = totalBlocks;
            this.sourceDim = sourceDim;
            this.sourceOrigin = sourceOrigin;
            this.sourceLectern = sourceLectern;
            this.destLectern = destLectern;
            this.destOrigin = destOrigin;
        }

        /** Whole transport finished: both the seal and place cursors reached the block total. */
        public boolean isComplete() {
            // Uses >= so overshooting counts as done; a transport created with totalBlocks 0 is
            // complete from the start.
            return sealCursor >= totalBlocks && placeCursor >= totalBlocks;
        }
    }

    /** An endpoint: the link id, its transport, and whether it is the source side. */
    public record Endpoint(UUID link, Transport transport, boolean isSource) {}

    /** Finds the unclaimed endpoint of an unfinished transport at lectern {@code here}, if any. */
    public @Nullable Endpoint findEndpointAt(GlobalPos here) {
        // Returns the first match; within one record the source side is checked first, so
        // identical source and destination lecterns yield the source endpoint.
        for (var e : transports.entrySet()) {
            Transport t = e.getValue();
            if (t.isComplete()) continue;
            if (!t.sourceClaimed && t.sourceLectern.equals(here)) return new Endpoint(e.getKey(), t, true);
            if (!t.destClaimed && t.destLectern.equals(here)) return new Endpoint(e.getKey(), t, false);
        }
        return null;
    }

    /** Any unfinished transport whose source bounds or rotation-aware destination bounds
     *  intersect the supplied region in {@code dim}. */
    public boolean anyActiveOverlaps(ResourceLocation dim, BoundingBox region) {
        for (Transport t : transports.values()) {
            if (t.isComplete()) continue;
            if (t.sourceDim.equals(dim) &&
                RaiseEngine.boundsAt(t.sourceOrigin, t.size).intersects(region)) {
                return true;
            }
            // Destination footprint, e.g. size (3,5,7) with CLOCKWISE_90 gives (7,5,3); the mirror
            // does not change the extents here.
            BlockPos oriented = TemplateIO.rotatedSize(t.size, t.destRotation);
            // Compares the dimension key's location so it matches the ResourceLocation form used
            // for sourceDim and dim.
            if (t.destLectern.dimension().location().equals(dim) &&
                RaiseEngine.boundsAt(t.destOrigin, oriented).intersects(region)) {
                return true;
            }
        }
        return false;
    }

    public Collection<Transport> all() { return transports.values(); }

    public static TransportState get(MinecraftServer server) {
        // Uses the no-argument constructor when nothing is stored yet, otherwise load.
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(TransportState::new, TransportState::load), NAME);
    }

    public @Nullable Transport get(UUID link) { return transports.get(link); }

    /** Opens a transport with both endpoints already claimed. */
    public Transport create(UUID link, UUID templateId, BlockPos size, int totalBlocks,
                           ResourceLocation sourceDim, BlockPos sourceOrigin, GlobalPos sourceLectern,
                           GlobalPos destLectern, BlockPos destOrigin) {
        Transport t = new Transport(templateId, size, totalBlocks, sourceDim, sourceOrigin,
            sourceLectern, destLectern, destOrigin);
        t.sourceClaimed = true;
        t.destClaimed = true;
        transports.put(link, t);
        // Without this the new record would not be written until some other change marks the data
        // dirty.
        setDirty();
        return t;
    }

    public void remove(UUID link) {
        // Only marks dirty when a record was actually present.
        if (transports.remove(link) != null) setDirty();
    }

    // --- NBT persistence ---

    public static TransportState load(CompoundTag tag, HolderLookup.Provider reg) {
        TransportState state = new TransportState();
        // A missing "Transports" entry reads as an empty list, giving an empty state.
        ListTag list = tag.getList("Transports", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // Missing positions fall back to BlockPos.ZERO instead of failing the whole load.
            Transport t = new Transport(
                e.getUUID("Template"),
                NbtUtils.readBlockPos(e, "Size").orElse(BlockPos.ZERO),
                e.getInt("Total"),
                ResourceLocation.parse(e.getString("SourceDim")),
                NbtUtils.readBlockPos(e, "SourceOrigin").orElse(BlockPos.ZERO),
                readGlobalPos(e, "SourceLectern"),
                readGlobalPos(e, "DestLectern"),
                NbtUtils.readBlockPos(e, "DestOrigin").orElse(BlockPos.ZERO));
            t.sealCursor = e.getInt("SealCursor");
            t.placeCursor = e.getInt("PlaceCursor");
            t.sourceClaimed = e.getBoolean("SourceClaimed");
            t.destClaimed = e.getBoolean("DestClaimed");
            t.destJob = e.getBoolean("DestJob");
            // A missing or unrecognised name falls back to NONE through parseEnum.
            t.destRotation = parseEnum(Rotation.class, e.getString("DestRotation"), Rotation.NONE);
            t.destMirror = parseEnum(Mirror.class, e.getString("DestMirror"), Mirror.NONE);
            // Progress is restored, but destBlocks stays null until tickDest rebuilds it from the
            // template.
            t.destProgress = e.getFloat("DestProgress");
            t.destFinished = e.getBoolean("DestFinished");
            // Deferred entries are indices into the rebuilt destBlocks; the Y/Z/X sort makes that
            // list come out in the same order for the same template, so the indices still line up.
            for (int index : e.getIntArray("DestDeferred")) t.destDeferred.addLast(index);
            state.transports.put(e.getUUID("Link"), t);
        }
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag list = new ListTag();
        // destBlocks and destDeferredMisses are deliberately not written.
        transports.forEach((link, t) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("Link", link);
            e.putUUID("Template", t.templateId);
            e.put("Size", NbtUtils.writeBlockPos(t.size));
            e.putInt("Total", t.totalBlocks);
            e.putString("SourceDim", t.sourceDim.toString());
            e.put("SourceOrigin", NbtUtils.writeBlockPos(t.sourceOrigin));
            e.putInt("SealCursor", t.sealCursor);
            e.putInt("PlaceCursor", t.placeCursor);
            e.putBoolean("SourceClaimed", t.sourceClaimed);
            e.putBoolean("DestClaimed", t.destClaimed);
            writeGlobalPos(e, "SourceLectern", t.sourceLectern);
            writeGlobalPos(e, "DestLectern", t.destLectern);
            e.put("DestOrigin", NbtUtils.writeBlockPos(t.destOrigin));
            e.putBoolean("DestJob", t.destJob);
            // Stored by name() so parseEnum can read it back with Enum.valueOf.
            e.putString("DestRotation", t.destRotation.name());
            e.putString("DestMirror", t.destMirror.name());
            e.putFloat("DestProgress", t.destProgress);
            e.putBoolean("DestFinished", t.destFinished);
            // Written front to back, so load's addLast restores the same queue order.
            e.putIntArray("DestDeferred", t.destDeferred.stream().mapToInt(Integer::intValue).toArray());
            list.add(e);
        });
        tag.put("Transports", list);
        return tag;
    }

    private static void writeGlobalPos(CompoundTag tag, String key, GlobalPos gp) {
        CompoundTag e = new CompoundTag();
        // The dimension is stored as its location string; readGlobalPos rebuilds the key under
        // Registries.DIMENSION.
        e.putString("Dim", gp.dimension().location().toString());
        e.put("Pos", NbtUtils.writeBlockPos(gp.pos()));
        tag.put(key, e);
    }

    private static GlobalPos readGlobalPos(CompoundTag tag, String key) {
        CompoundTag e = tag.getCompound(key);
        return GlobalPos.of(
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(e.getString("Dim"))),
            NbtUtils.readBlockPos(e, "Pos").orElse(BlockPos.ZERO));
    }

    /**
     * Only IllegalArgumentException from an unknown constant name is caught; the fallback is
     * returned in that case.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> cls, String name, E fallback) {
        try {
            return Enum.valueOf(cls, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
