/*
 * Keeps every running raise job in one server-wide SavedData, keyed by a random UUID, so jobs
 * outlive the blocks and menus that started them and survive restarts. Callers add jobs, ask
 * anyOverlaps before starting a new one and read boxesPayload for display. tickAll advances each
 * job in a loaded dimension, drops the finished ones and triggers a box sync for each dimension
 * that lost a job. save and load write and read the map as a Jobs list whose entries carry their
 * key under Id.
 */
package io.github.melvevel.enderarchitect.raise;

import io.github.melvevel.enderarchitect.net.ActiveRaiseBoxesPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Active raise operations, owned by the server rather than any container block
 * entity. Persisted across restarts as saved data.
 */
public class RaiseJobs extends SavedData {
    private static final String NAME = "enderarchitect_raise_jobs";

    /**
     * The keys exist only so save and load can round-trip entries; nothing looks a job up by its
     * key.
     */
    private final Map<UUID, RaiseJob> jobs = new HashMap<>();

    /**
     * The first call on a world builds the store from disk via load, or makes an empty one; later
     * calls return that same instance.
     */
    public static RaiseJobs get(MinecraftServer server) {
        // Overworld storage: one shared store regardless of which dimension an
        // operation runs in.
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(RaiseJobs::new, RaiseJobs::load),
            NAME
        );
    }

    public void add(RaiseJob job) {
        // A fresh random key means adding the same job object twice stores it twice, and both
        // copies tick.
        jobs.put(UUID.randomUUID(), job);
        setDirty();
    }

    /** True if any raise in {@code dimension} intersects {@code bounds}. */
    public boolean anyOverlaps(ResourceKey<Level> dimension, BoundingBox bounds) {
        // Linear scan over all jobs; jobs in other dimensions never match, even when their boxes
        // share coordinates.
        for (RaiseJob job : jobs.values()) {
            if (job.dimension.equals(dimension) && job.bounds().intersects(bounds)) {
                return true;
            }
        }
        return false;
    }

    public void tickAll(MinecraftServer server) {
        // With no jobs, this returns before setDirty, so an idle server never rewrites the file.
        if (jobs.isEmpty()) return;

        // Being a set, it holds each dimension once, so several jobs ending there in one tick
        // cause one sync.
        Set<ResourceKey<Level>> ended = new HashSet<>();
        Iterator<RaiseJob> it = jobs.values().iterator();
        while (it.hasNext()) {
            RaiseJob job = it.next();
            ServerLevel level = server.getLevel(job.dimension);
            if (level == null) continue; // dimension not loaded; job waits it out
            if (job.tick(level)) {
                // Removing through the iterator is what allows removal while iterating over the
                // map's values.
                it.remove();
                ended.add(job.dimension); // watchers' boxes must be refreshed
            }
        }
        // This runs whenever there is at least one job, even if none ended, so the saved data
        // picks up whatever the ticks changed.
        setDirty();
        // The sync runs after the loop, once the finished jobs are already gone from the map.
        for (ResourceKey<Level> dimension : ended) {
            RaiseBoxSync.broadcastDimension(server, dimension);
        }
    }

    /** The boxes payload for one dimension — what watchers should see. */
    public ActiveRaiseBoxesPayload boxesPayload(ResourceKey<Level> dimension) {
        // Each box keeps the job's inclusive min and max corners as two block positions.
        List<ActiveRaiseBoxesPayload.Box> boxes = new ArrayList<>();
        for (RaiseJob job : jobs.values()) {
            if (! job.dimension.equals(dimension)) { continue; }

            BoundingBox b = job.bounds();
            boxes.add(new ActiveRaiseBoxesPayload.Box(
                new BlockPos(b.minX(), b.minY(), b.minZ()),
                new BlockPos(b.maxX(), b.maxY(), b.maxZ())
            ));
        }
        return new ActiveRaiseBoxesPayload(boxes);
    }

    public static RaiseJobs load(CompoundTag tag, HolderLookup.Provider registries) {
        RaiseJobs store = new RaiseJobs();
        // A missing Jobs key gives an empty list, so the store loads with no jobs.
        ListTag list = tag.getList("Jobs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag jobTag = list.getCompound(i);
            RaiseJob job = RaiseJob.load(jobTag, registries);
            // Entries whose RaiseJob.load returns null are skipped, so they vanish at the next
            // save.
            if (job != null) {
                store.jobs.put(jobTag.getUUID("Id"), job);
            }
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Each job's own tag gets an Id added, which load uses to restore the same key.
        jobs.forEach((id, job) -> {
            CompoundTag jobTag = job.save(registries);
            jobTag.putUUID("Id", id);
            list.add(jobTag);
        });
        tag.put("Jobs", list);
        return tag;
    }
}
