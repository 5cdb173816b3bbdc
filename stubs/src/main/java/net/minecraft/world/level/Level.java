// Stand-in for Minecraft's Level (not the game's code): blocks, block entities and entities of one dimension, kept in a World a client level can share.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");

    public final boolean isClientSide;
    /** Seeded alike in every run, so a run of the host repeats itself. */
    public final RandomSource random = RandomSource.create(0);
    protected final World world;
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);

    /** A level with a fresh, empty world. */
    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean isClientSide) {
        this.world = new World(dimension, type);
        this.isClientSide = isClientSide;
    }

    /** A level that sees the same world as {@code shared} (a client level beside the integrated server's). */
    protected Level(Level shared, boolean isClientSide) {
        this.world = shared.world;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    /** One dimension's state: blocks and block entities by packed position, entities, time, and recorded effects. */
    protected static final class World {
        public final ResourceKey<Level> dimension;
        public final DimensionType type;
        public final Map<Long, BlockState> blocks = new LinkedHashMap<>();
        public final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public final Set<Long> unloadedChunks = new HashSet<>();
        public final List<Note> notes = new ArrayList<>();
        public long gameTime, dayTime;
        public Difficulty difficulty = Difficulty.NORMAL;

        World(ResourceKey<Level> dimension, DimensionType type) {
            this.dimension = dimension;
            this.type = type;
        }
    }

    /** A sound, particle, game event or level event, kept so a run can read it back. */
    public record Note(String kind, Object what, double x, double y, double z) { }

    public ResourceKey<Level> dimension() { return world.dimension; }

    @Override
    public DimensionType dimensionType() { return world.type; }

    @Override
    public boolean isClientSide() { return isClientSide; }

    @Override
    public RandomSource getRandom() { return random; }

    @Override
    public int getHeight() { return world.type.height(); }

    @Override
    public int getMinBuildHeight() { return world.type.minY(); }

    public int getLogicalHeight() { return world.type.logicalHeight(); }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return world.blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    /** Sets a block the way the game's chunk does: onRemove of the old state, onPlace of the new, the block entity, then neighbour shapes unless UPDATE_KNOWN_SHAPE. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) world.blocks.remove(pos.asLong());
        else world.blocks.put(pos.asLong(), state);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity be = getBlockEntity(pos);
            if (be == null || !be.getType().isValid(state)) {
                be = ((net.minecraft.world.level.block.EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            state.updateNeighbourShapes(this, pos, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS));
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks a block; with drop, its item falls as an item entity. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        note("levelEvent", state, Vec3.atCenterOf(pos));
        if (drop && !isClientSide) net.minecraft.world.Containers.dropItemStack(this, pos.getX(), pos.getY(), pos.getZ(),
                new net.minecraft.world.item.ItemStack(state.getBlock()));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return world.blockEntities.get(pos.asLong()); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = world.blockEntities.put(be.getBlockPos().asLong(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = world.blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    /** Host: every block entity, in the order they were set. */
    public List<BlockEntity> blockEntities() { return List.copyOf(world.blockEntities.values()); }

    /** Inside the build height and in a chunk that the host has not unloaded. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && !world.unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Host: load or unload the chunk at chunk coordinates (x, z). */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) world.unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        else world.unloadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /** True where sky light is full: nothing that stops or dims it (an occluding block, a fluid, leaves, tinted glass) is at or above pos. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY(), getMinBuildHeight()); y < getMaxBuildHeight(); y++) {
            BlockState s = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (!s.isAir() && (s.canOcclude() || !s.getFluidState().isEmpty() || s.is(Blocks.OAK_LEAVES) || s.is(Blocks.TINTED_GLASS))) return false;
        }
        return true;
    }

    /** The y just above the highest block of the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    /** No block that stops motion overlaps the entity's box. */
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return false;
        return true;
    }

    // --- light and tint (the stand-in has no biomes) ---

    @Override
    public LevelLightEngine getLightEngine() { return lightEngine; }

    @Override
    public float getShade(Direction direction, boolean shade) {
        if (!shade) return 1.0F;
        return switch (direction) {
            case DOWN -> 0.5F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
            default -> 1.0F;
        };
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) { return resolver.getColor(pos.getX(), pos.getZ()); }

    // --- time and difficulty ---

    @Override
    public long getGameTime() { return world.gameTime; }

    /** Host: the server's tick advances both clocks. */
    protected void tickTime() {
        world.gameTime++;
        world.dayTime++;
    }

    public void setDayTime(long time) { world.dayTime = time; }

    /** The game's sky darkness from the sun angle (no weather): day while it is below 4. */
    public int getSkyDarken() {
        double f = world.dayTime / 24000.0 - 0.25;
        f -= Math.floor(f);
        double g = 0.5 - Math.cos(f * Math.PI) / 2.0;
        double angle = (f * 2.0 + g) / 3.0;
        double light = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2)));
        return (int) ((1.0 - light) * 11.0);
    }

    public boolean isDay() { return !world.type.hasFixedTime() && getSkyDarken() < 4; }

    public Difficulty getDifficulty() { return world.difficulty; }

    public void setDifficulty(Difficulty difficulty) { world.difficulty = difficulty; }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(world.difficulty, world.dayTime, 0L, 1.0F);
    }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this) entity.setLevel(this);
        if (!world.entities.contains(entity)) world.entities.add(entity);
        return true;
    }

    /** Host: every entity of this world (players too), living or removed-but-not-yet-swept. */
    public List<Entity> entities() { return List.copyOf(world.entities); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : world.entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except);
    }

    public List<? extends Player> players() {
        return world.entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(e -> (Player) e).toList();
    }

    // --- effects: recorded, not played ---

    protected void note(String kind, Object what, Vec3 at) { world.notes.add(new Note(kind, what, at.x, at.y, at.z)); }

    /** Host: the sounds, particles and events recorded so far. */
    public List<Note> notes() { return world.notes; }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        note("sound", sound, Vec3.atCenterOf(pos));
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        note("sound", sound, new Vec3(x, y, z));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        note("particle", particle, new Vec3(x, y, z));
    }

    public void gameEvent(GameEvent event, Vec3 pos, GameEvent.Context context) { note("gameEvent", event, pos); }

    // --- registries and capabilities ---

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return HolderLookup.Provider.BUILT_IN.lookupOrThrow(key);
    }

    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.BUILT_IN; }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + world.dimension.location() + "]"; }
}
