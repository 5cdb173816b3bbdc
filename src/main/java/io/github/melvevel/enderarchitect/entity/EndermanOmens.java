/*
 * Spawns an OldEnderman near a player's quill selection as a rare night-time omen, checked every
 * 200 server ticks. Each check rolls per online player and then requires a complete selection held
 * in either hand, in the player's dimension and within range, with open sky above it. It also
 * requires no earlier omen for that player in the last 24000 game ticks and no OldEnderman already
 * around the selection. The enderman is placed out of the player's view and shown a block sampled
 * from the selection. Last-omen times per player UUID are kept in this SavedData so the cooldown
 * survives restarts.
 */
package io.github.melvevel.enderarchitect.entity;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.item.QuillItem;
import io.github.melvevel.enderarchitect.item.QuillSelection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "enderarchitect")
public final class EndermanOmens extends SavedData {
    private static final String NAME = "enderarchitect_enderman_omens";
    private static final int CHECK_INTERVAL = 200;
    private static final int CHANCE_PER_CHECK = 60;
    private static final long PLAYER_COOLDOWN = 24000;
    private static final double SELECTION_RANGE = 64;
    private static final double MOB_CAP_RANGE = 96;

    private final Map<UUID, Long> lastOmen = new HashMap<>();

    private EndermanOmens() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // At 20 ticks per second this runs once every 10 seconds.
        if (server.getTickCount() % CHECK_INTERVAL != 0) {
            return;
        }
        EndermanOmens state = get(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            state.tryOmen(player);
        }
    }

    private void tryOmen(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Each player gets a separate 1-in-60 roll, which only happens at night in a non-peaceful
        // level with skylight.
        if (level.getDifficulty() == Difficulty.PEACEFUL || level.isDay() || !level.dimensionType().hasSkyLight()
                || level.random.nextInt(CHANCE_PER_CHECK) != 0) {
            return;
        }

        QuillSelection selection = heldSelection(player);
        // A selection with only one corner set, or one made in another dimension, never triggers
        // an omen.
        if (selection == null || !selection.isComplete() || !selection.isIn(level.dimension().location())) {
            return;
        }

        BlockPos first = selection.first().orElseThrow();
        BlockPos second = selection.second().orElseThrow();
        BlockPos center = midpoint(first, second);
        // Sky is tested one block above the higher corner in the centre column, so for corners at
        // y 64 and y 70 the block at y 71 must see the sky.
        if (player.distanceToSqr(Vec3.atCenterOf(center)) > SELECTION_RANGE * SELECTION_RANGE
                || !level.isLoaded(center) || !level.canSeeSky(new BlockPos(center.getX(), Math.max(first.getY(), second.getY()) + 1, center.getZ()))) {
            return;
        }

        long now = level.getGameTime();
        // Half of Long.MIN_VALUE so the subtraction for a player without an omen cannot overflow
        if (now - lastOmen.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2) < PLAYER_COOLDOWN) {
            return;
        }

        AABB cap = new AABB(center).inflate(MOB_CAP_RANGE);
        // The cap covers only OldEnderman entities within 96 blocks of the centre, so there is at
        // most one of them per selection area.
        if (!level.getEntitiesOfClass(OldEnderman.class, cap).isEmpty()) {
            return;
        }

        OldEnderman enderman = createOutOfView(level, player, center);
        if (enderman == null) {
            return;
        }
        // The sampled block may be null when every sample was air or unloaded.
        enderman.setObservationArea(first, second, sampleDisplayBlock(level, first, second));
        // Spawn setup runs before the entity is added to the level, so it joins with its spawn
        // data already in place.
        enderman.finalizeSpawn(level, level.getCurrentDifficultyAt(enderman.blockPosition()), MobSpawnType.TRIGGERED, null);
        level.addFreshEntity(enderman);
        // The cooldown is recorded only after a successful spawn; failed placement attempts may
        // retry on the next check.
        lastOmen.put(player.getUUID(), now);
        setDirty();
    }

    /**
     * Tries up to 12 surface spots at a random angle and a distance of 16 to 32 blocks. Returns
     * the first loaded, unobstructed spot the player is not looking at, or null if none qualifies.
     */
    private static OldEnderman createOutOfView(ServerLevel level, ServerPlayer player, BlockPos center) {
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            int radius = 16 + level.random.nextInt(17);
            int x = center.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * radius);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos spawn = new BlockPos(x, y, z);
            if (!level.isLoaded(spawn)) {
                continue;
            }
            OldEnderman entity = EnderArchitect.OLD_ENDERMAN.get().create(level);
            if (entity == null) {
                // A failed entity creation ends the search at once rather than trying further
                // spots.
                return null;
            }
            entity.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360, 0);
            Vec3 toward = entity.getEyePosition().subtract(player.getEyePosition()).normalize();
            // A dot product above 0.65 puts the spot within roughly 49 degrees of the look
            // direction. The spot only counts as seen if line of sight is also clear, so a spot
            // hidden behind a wall is accepted.
            boolean inView = player.getViewVector(1).normalize().dot(toward) > 0.65 && player.hasLineOfSight(entity);
            if (!inView && level.noCollision(entity) && level.getEntities(entity, entity.getBoundingBox()).isEmpty()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Picks up to 24 random positions inside the selection box and returns the first loaded
     * non-air state, or null otherwise.
     */
    private static BlockState sampleDisplayBlock(ServerLevel level, BlockPos first, BlockPos second) {
        BlockPos min = BlockPos.min(first, second);
        BlockPos max = BlockPos.max(first, second);
        for (int attempt = 0; attempt < 24; attempt++) {
            BlockPos pos = new BlockPos(
                    level.random.nextIntBetweenInclusive(min.getX(), max.getX()),
                    level.random.nextIntBetweenInclusive(min.getY(), max.getY()),
                    level.random.nextIntBetweenInclusive(min.getZ(), max.getZ()));
            if (level.isLoaded(pos) && !level.getBlockState(pos).isAir()) {
                return level.getBlockState(pos);
            }
        }
        return null;
    }

    private static QuillSelection heldSelection(ServerPlayer player) {
        // The main hand is checked before the off hand. A quill without a selection is skipped, so
        // a quill in the other hand can still supply one.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof QuillItem) {
                QuillSelection selection = stack.get(EnderArchitect.QUILL_SELECTION.get());
                if (selection != null) {
                    return selection;
                }
            }
        }
        return null;
    }

    private static BlockPos midpoint(BlockPos first, BlockPos second) {
        // Integer division truncates toward zero, so corners at x = -3 and x = 0 give a centre of
        // -1, not -2.
        return new BlockPos(
                (first.getX() + second.getX()) / 2,
                (first.getY() + second.getY()) / 2,
                (first.getZ() + second.getZ()) / 2);
    }

    private static EndermanOmens get(MinecraftServer server) {
        // The state always lives in the overworld's storage, whichever dimension the player is in.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(EndermanOmens::new, EndermanOmens::load), NAME);
    }

    private static EndermanOmens load(CompoundTag tag, HolderLookup.Provider registries) {
        EndermanOmens state = new EndermanOmens();
        ListTag entries = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // When a player appears twice in the list, the later entry's time wins.
            state.lastOmen.put(entry.getUUID("Player"), entry.getLong("Time"));
        }
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        lastOmen.forEach((player, time) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", player);
            entry.putLong("Time", time);
            entries.add(entry);
        });
        tag.put("Players", entries);
        return tag;
    }
}
