// Stand-in for Minecraft's SpawnPlacements (not the game's code): the spawn placement and rule registered per entity type.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data<?>> DATA = new HashMap<>();

    private SpawnPlacements() { }

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data<>(placement, heightmap, predicate));
    }

    @Nullable public static Data<?> get(EntityType<?> type) { return DATA.get(type); }

    /** True when the placement fits and the registered rule passes; a type without a rule passes. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data<T> data = (Data<T>) DATA.get(type);
        return data == null || data.placement.isSpawnPositionOk(level, pos) && data.predicate.test(type, level, reason, pos, random);
    }

    public record Data<T extends Entity>(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) { }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
