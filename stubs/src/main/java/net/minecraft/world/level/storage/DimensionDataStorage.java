// Stand-in for Minecraft's DimensionDataStorage (not the game's code): SavedData by name, plus the tags it was last saved as.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** What save() wrote: the stand-in's disk. */
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.containsKey(n)
                ? factory.deserializer().apply(saved.get(n).copy(), HolderLookup.Provider.BUILT_IN)
                : factory.constructor().get());
    }

    /** Writes every dirty entry to its saved tag and clears its dirty flag. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), HolderLookup.Provider.BUILT_IN));
                data.setDirty(false);
            }
        });
    }

    /** Host: forgets the loaded objects, so the next computeIfAbsent reads what was saved (a restart). */
    public void reload() { cache.clear(); }

}
