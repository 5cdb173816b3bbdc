// Stand-in for Minecraft's LivingEntity (not the game's code): health, attributes, hands, hurt, line of sight and random teleport.
package net.minecraft.world.entity;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    protected boolean jumping;
    /** Ticks left in which further damage is ignored. */
    public int invulnerableTime;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    @Nullable public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // A missing attribute gives its default here; the game throws IllegalArgumentException.
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /**
     * Always 1 here; the game reads the scale attribute.
     */
    public float getScale() { return 1.0F; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public boolean isSensitiveToWater() { return false; }

    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Nullable protected SoundEvent getDeathSound() { return null; }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    /** Whether mobs may pick this entity as a target. */
    public boolean canBeSeenAsEnemy() { return isAlive(); }

    /**
     * Peaceful difficulty is not checked; at that difficulty the game refuses player targets.
     */
    public boolean canAttack(LivingEntity target) { return target != this && target.canBeSeenAsEnemy(); }

    /** Lowers health unless invulnerable, dead or still in the cooldown of the last hit; a living cause is remembered. */
    public boolean hurt(DamageSource source, float amount) {
        // Any hit in the 10 cooldown ticks is dropped whole, and the amount comes off health with
        // no armor or effects; the game starts the cooldown at 20 and, while it is above 10, still
        // applies the part of a stronger hit above the last one.
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying() || invulnerableTime > 0) return false;
        invulnerableTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        setHealth(health - amount);
        if (isDeadOrDying()) {
            playSound(getDeathSound(), 1.0F, 1.0F);
            die(source);
        } else {
            playSound(getHurtSound(source), 1.0F, 1.0F);
        }
        return true;
    }

    /**
     * Removes at once; the game keeps the body for its 20-tick death animation first.
     */
    protected void die(DamageSource source) { remove(RemovalReason.KILLED); }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        aiStep();
    }

    /** The AI step first (goals and controls set the jump flag), then a mob that jumps in water rises. */
    public void aiStep() {
        if (!level().isClientSide) {
            // Water only; the game also counts rain and bubble columns.
            if (isSensitiveToWater() && isInWater()) hurt(damageSources().drown(), 1.0F);
            if (!isRemoved()) serverAiStep();
        }
        // Moves the position directly; the game adds 0.04 to upward velocity.
        if (jumping && isInWater()) setPos(getX(), getY() + 0.04, getZ());
    }

    protected void serverAiStep() { }

    /** True when no motion-blocking block lies on the line between the two eye positions (at most 128 blocks). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double distance = from.distanceTo(to);
        if (distance > 128.0) return false;
        int steps = (int) Math.ceil(distance / 0.05);
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            BlockPos pos = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (level().getBlockState(pos).blocksMotion()) return false;
        }
        return true;
    }

    /**
     * Drops the target straight down onto the first motion-blocking block; refuses (and stays put) when there is
     * no floor, the spot is unloaded, the body would collide or touch a liquid.
     */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        // broadcast is ignored and navigation keeps running; the game sends a teleport event when
        // asked and stops a pathfinding mob's navigation.
        double ox = getX(), oy = getY(), oz = getZ();
        Level level = level();
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!level.isLoaded(pos)) return false;
        boolean ground = false;
        while (!ground && pos.getY() > level.getMinBuildHeight()) {
            BlockPos below = pos.below();
            if (level.getBlockState(below).blocksMotion()) ground = true;
            else {
                y--;
                pos = below;
            }
        }
        if (!ground) return false;
        teleportTo(x, y, z);
        if (level.noCollision(this) && !touchesLiquid()) return true;
        teleportTo(ox, oy, oz);
        return false;
    }

    private boolean touchesLiquid() {
        AABB box = getBoundingBox();
        for (int bx = (int) Math.floor(box.minX); bx < Math.ceil(box.maxX); bx++)
            for (int by = (int) Math.floor(box.minY); by < Math.ceil(box.maxY); by++)
                for (int bz = (int) Math.floor(box.minZ); bz < Math.ceil(box.maxZ); bz++)
                    if (!level().getBlockState(new BlockPos(bx, by, bz)).getFluidState().isEmpty()) return true;
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}
