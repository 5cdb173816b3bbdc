/*
 * Keeps supply sigil block positions per dimension ID in one saved-data record held by the
 * overworld, so every dimension shares one save entry. MaterialEscrow asks near for the sigils
 * around a build box and removes entries whose block is gone; load and save convert between the
 * map and a list of dimension/position-array compounds.
 */
package io.github.melvevel.enderarchitect.material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

/** Per-dimension registry of supply sigil positions, saved with the overworld. */
public class SupplySigils extends SavedData {
    private static final String NAME = "enderarchitect_supply_sigils";
    private final Map<ResourceLocation, Set<BlockPos>> byDimension = new HashMap<>();

    /**
     * Always resolves through the overworld's storage; the first call either loads the saved
     * record or builds an empty one.
     */
    public static SupplySigils get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(SupplySigils::new, SupplySigils::load), NAME);
    }

    public void add(ResourceLocation dim, BlockPos pos) {
        // An immutable copy keeps a mutable position passed in from later changing the set; the
        // record is marked dirty even when the position was already present.
        byDimension.computeIfAbsent(dim, d -> new HashSet<>()).add(pos.immutable());
        setDirty();
    }

    public void remove(ResourceLocation dim, BlockPos pos) {
        Set<BlockPos> set = byDimension.get(dim);
        // Only an actual removal marks the record dirty.
        if (set != null && set.remove(pos)) setDirty();
    }

    /** Sigils in {@code dim} whose position is within {@code range} blocks of {@code box} (squared-range test). */
    public List<BlockPos> near(ResourceLocation dim, BoundingBox box, int range) {
        Set<BlockPos> set = byDimension.get(dim);
        if (set == null || set.isEmpty()) return List.of();
        // Long arithmetic keeps large ranges from overflowing int.
        long r2 = (long) range * range;
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : set) {
            // Each axis gap is zero when the sigil lies inside the box span on that axis,
            // otherwise the distance to the nearer face: box X 10..20 and sigil X 25 gives
            // max(-15, 5) = 5.
            long dx = Math.max(0, Math.max(box.minX() - p.getX(), p.getX() - box.maxX()));
            long dy = Math.max(0, Math.max(box.minY() - p.getY(), p.getY() - box.maxY()));
            long dz = Math.max(0, Math.max(box.minZ() - p.getZ(), p.getZ() - box.maxZ()));
            // Inclusive, so a sigil exactly range blocks from the nearest box point still counts.
            if (dx * dx + dy * dy + dz * dz <= r2) out.add(p);
        }
        return out;
    }

    public static SupplySigils load(CompoundTag tag, HolderLookup.Provider lookup) {
        SupplySigils data = new SupplySigils();
        ListTag list = tag.getList("Sigils", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            ResourceLocation dim = ResourceLocation.parse(e.getString("Dim"));
            Set<BlockPos> set = new HashSet<>();
            for (long l : e.getLongArray("Positions")) set.add(BlockPos.of(l));
            data.byDimension.put(dim, set);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        byDimension.forEach((dim, set) -> {
            // Dimensions whose sets have emptied are left out of the save.
            if (set.isEmpty()) return;
            CompoundTag e = new CompoundTag();
            e.putString("Dim", dim.toString());
            e.putLongArray("Positions", set.stream().mapToLong(BlockPos::asLong).toArray());
            list.add(e);
        });
        tag.put("Sigils", list);
        return tag;
    }
}
