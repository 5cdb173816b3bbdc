// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (not NeoForge's code): mods set where and when their mobs spawn.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    /** Kept in SpawnPlacements; REPLACE overwrites, OR and AND combine with an earlier rule for the type. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.Data<T> old = (SpawnPlacements.Data<T>) SpawnPlacements.get(type);
        SpawnPlacements.SpawnPredicate<T> rule = predicate;
        if (old != null && operation == Operation.OR)
            rule = (t, l, r, p, random) -> old.predicate().test(t, l, r, p, random) || predicate.test(t, l, r, p, random);
        else if (old != null && operation == Operation.AND)
            rule = (t, l, r, p, random) -> old.predicate().test(t, l, r, p, random) && predicate.test(t, l, r, p, random);
        SpawnPlacements.register(type, placementType, heightmap, rule);
    }

    public enum Operation { REPLACE, OR, AND }
}
