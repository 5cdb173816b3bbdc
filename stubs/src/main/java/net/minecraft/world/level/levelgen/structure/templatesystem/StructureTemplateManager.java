// Stand-in for Minecraft's StructureTemplateManager (not the game's code): templates by id in memory; save() keeps their NBT as the stand-in's disk.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> loaded = new HashMap<>();
    private final Map<ResourceLocation, CompoundTag> saved = new HashMap<>();

    /** The loaded template, else the one read back from its saved NBT, else empty. */
    public Optional<StructureTemplate> get(ResourceLocation id) {
        return loaded.computeIfAbsent(id, key -> {
            CompoundTag tag = saved.get(key);
            if (tag == null) return Optional.empty();
            StructureTemplate template = new StructureTemplate();
            template.load(HolderLookup.Provider.BUILT_IN.lookupOrThrow(Registries.BLOCK), tag.copy());
            return Optional.of(template);
        });
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        Optional<StructureTemplate> existing = get(id);
        if (existing.isPresent()) return existing.get();
        StructureTemplate template = new StructureTemplate();
        loaded.put(id, Optional.of(template));
        return template;
    }

    public boolean save(ResourceLocation id) {
        Optional<StructureTemplate> template = loaded.getOrDefault(id, Optional.empty());
        template.ifPresent(t -> saved.put(id, t.save(new CompoundTag())));
        return template.isPresent();
    }

    /** Host, a restart: forgets loaded templates so get() reads the saved NBT again. */
    public void reload() { loaded.clear(); }
}
