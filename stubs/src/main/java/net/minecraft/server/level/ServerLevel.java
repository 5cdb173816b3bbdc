// Stand-in for Minecraft's ServerLevel (not the game's code): the server's side of a dimension; ticks its entities and block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : world.entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /**
     * Only records the particle and returns count; the game sends it to nearby players and returns
     * how many players it was sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        note("particle", particle, new Vec3(x, y, z));
        return count;
    }

    /** Host: one tick of this level: the clocks, then entities, then block entity tickers (only in loaded chunks). */
    public void tick() {
        tickTime();
        for (Entity e : List.copyOf(world.entities)) {
            if (!e.isRemoved() && isLoaded(e.blockPosition())) e.tick();
        }
        world.entities.removeIf(Entity::isRemoved);
        for (BlockEntity be : List.copyOf(world.blockEntities.values())) {
            BlockPos pos = be.getBlockPos();
            if (be.isRemoved() || getBlockEntity(pos) != be || !isLoaded(pos)) continue;
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock block) tickOne(block.getTicker(this, state, be.getType()), be, state);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(@Nullable BlockEntityTicker<T> ticker, BlockEntity be, BlockState state) {
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, (T) be);
    }

    /** Host: removes an entity at once (a player leaving). */
    public void removeEntity(Entity entity) { world.entities.remove(entity); }

    /**
     * Host, a restart: saves the data storage and rebuilds every block entity and non-player entity
     * from what it saves, then the data storage is read back from its saved tags on next use.
     */
    public void saveAndReload() {
        dataStorage.save();
        dataStorage.reload();
        HolderLookup.Provider registries = registryAccess();
        for (BlockEntity be : List.copyOf(world.blockEntities.values())) {
            CompoundTag tag = be.saveWithFullMetadata(registries);
            removeBlockEntity(be.getBlockPos());
            BlockEntity loaded = BlockEntity.loadStatic(be.getBlockPos(), getBlockState(be.getBlockPos()), tag, registries);
            if (loaded != null) setBlockEntity(loaded);
        }
        for (Entity e : List.copyOf(world.entities)) {
            if (e instanceof ServerPlayer || e.isRemoved()) continue;
            CompoundTag tag = e.save(new CompoundTag());
            world.entities.remove(e);
            EntityType.create(tag, this).ifPresent(this::addFreshEntity);
        }
    }
}
