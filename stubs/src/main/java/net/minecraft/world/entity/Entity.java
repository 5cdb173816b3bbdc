// Stand-in for Minecraft's Entity (not the game's code): position, rotation, size from its type, synched data and save/load.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private static int lastId;
    private final int id = ++lastId;
    private UUID uuid;
    public int tickCount;
    /** The position at the start of the current tick. */
    public double xo, yo, zo;
    private double x, y, z;
    private float yRot, xRot;
    @Nullable private RemovalReason removalReason;
    private boolean silent;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.random = RandomSource.create(level.random.nextLong());
        // The two longs are used raw here; the game's random entity UUIDs set the version-4 and
        // variant bits.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public RandomSource getRandom() { return random; }

    /**
     * A new DamageSources on each call; the game returns the level's shared one.
     */
    public DamageSources damageSources() { return new DamageSources(); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Size is fixed by the type here; the game's dimensions follow pose and scale.
     */
    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return type.getEyeHeight(); }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() {
        double r = getBbWidth() / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + getBbHeight(), z + r);
    }

    public double getRandomX(double scale) { return x + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }

    public double getRandomY() { return y + getBbHeight() * random.nextDouble(); }

    public double getRandomZ(double scale) { return z + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }

    /**
     * Wraps by remainder and keeps the sign (-370 gives -10); the game's setYRot stores the value
     * as given.
     */
    public void setYRot(float yRot) { this.yRot = yRot % 360.0F; }

    public float getXRot() { return xRot; }

    /**
     * Clamps pitch to the range -90 to 90; the game's setXRot stores it unclamped.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }

    /** The unit vector the entity looks along (yaw 0 looks to +z, pitch 90 looks down). */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored; the game interpolates from the previous tick's rotation.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    /** One game tick; the level calls it for every entity it holds. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
    }

    public boolean isInWater() {
        // Tests only the block at the feet position, at call time; the game reads a flag set each
        // tick from fluid touching the bounding box.
        return level.getBlockState(blockPosition()).getFluidState().is(FluidTags.WATER);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isSilent() { return silent; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(@Nullable SoundEvent sound, float volume, float pitch) {
        if (sound != null && !silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    @Nullable public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Writes the type id and everything saveWithoutId writes, as the game's entity NBT does. */
    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        return saveWithoutId(tag);
    }

    /**
     * Puts Silent even when false; the game writes that key only when the entity is silent.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("Silent", silent);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        xo = x;
        yo = y;
        zo = z;
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        silent = tag.getBoolean("Silent");
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) { }

    protected void readAdditionalSaveData(CompoundTag tag) { }

    public enum RemovalReason { KILLED, DISCARDED }
}
