// Stand-in for Minecraft's PlayerAdvancements (not the game's code): the criteria a player has been awarded, per advancement.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> awarded = new LinkedHashMap<>();

    /** Records the criterion; true when it was not awarded before. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return awarded.computeIfAbsent(advancement.id(), k -> new LinkedHashSet<>()).add(criterion);
    }

    public boolean isAwarded(ResourceLocation id) { return awarded.containsKey(id); }

    /** Every awarded advancement with its criteria, in award order. */
    public Map<ResourceLocation, Set<String>> awarded() { return awarded; }
}
