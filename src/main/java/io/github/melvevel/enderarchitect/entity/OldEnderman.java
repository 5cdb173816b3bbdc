/*
 * A neutral, enderman-like monster that targets players who stare at it or have angered it,
 * teleports when stared at from close range, and may be given an observation area by
 * setObservationArea. Once an area is set, ObserveSelectionGoal keeps it circling just outside
 * that box and periodically teleporting above its border, while the omen flag makes it vanish in
 * daylight under open sky. Each server tick, aiStep runs updateWitnesses, which counts how long
 * every nearby player has stared at it. The area corners, the omen flag, the carried display block
 * and the anger state are written to and restored from NBT.
 */
package io.github.melvevel.enderarchitect.entity;

import io.github.melvevel.enderarchitect.AdvancementAwards;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TimeUtil;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.ResetUniversalAngerTargetGoal;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

import org.jetbrains.annotations.Nullable;

public class OldEnderman extends Monster implements NeutralMob {
    /**
     * Synced to clients so the held block can be shown; an empty Optional means nothing is
     * carried.
     */
    private static final EntityDataAccessor<Optional<BlockState>> CARRIED_BLOCK =
            SynchedEntityData.defineId(OldEnderman.class, EntityDataSerializers.OPTIONAL_BLOCK_STATE);
    private static final ResourceLocation SPEED_ID = ResourceLocation.fromNamespaceAndPath("enderarchitect", "attacking");
    /**
     * Adds 0.15 to movement speed while a target is set; SPEED_ID is how setTarget checks for and
     * removes it.
     */
    private static final AttributeModifier ATTACKING_SPEED =
            new AttributeModifier(SPEED_ID, 0.15, AttributeModifier.Operation.ADD_VALUE);
    /**
     * TimeUtil.rangeOfSeconds works in ticks, so a sample falls between 400 and 780 ticks (20 to
     * 39 seconds).
     */
    private static final UniformInt ANGER_TIME = TimeUtil.rangeOfSeconds(20, 39);
    private int angerTime;
    @Nullable private UUID angerTarget;
    /**
     * The two corners are set together by setObservationArea, with min no greater than max on
     * every axis; both non-null means isObserving is true.
     */
    @Nullable private BlockPos observationMin;
    @Nullable private BlockPos observationMax;
    /**
     * Once true, customServerAiStep discards the entity in daylight under open sky; it is saved
     * only along with an observation area.
     */
    private boolean omen;
    /**
     * Consecutive staring ticks per player UUID, pruned when a player leaves the 20-block search
     * box.
     */
    private final Map<UUID, Integer> witnessTicks = new HashMap<>();

    public OldEnderman(EntityType<? extends OldEnderman> type, Level level) {
        super(type, level);
        // A malus of -1 makes the pathfinder treat water as impassable.
        this.setPathfindingMalus(PathType.WATER, -1.0f);
    }

    /**
     * A lower number wins when goals share flags, so a staring player (priority 1) halts melee at
     * 2, and observing at 6 takes precedence over strolling at 7.
     */
    @Override protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new FreezeWhenLookedAtGoal());
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(6, new ObserveSelectionGoal());
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0, 0.0f));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Targets a player only while they stare at it (a carved pumpkin helmet prevents this) or
        // while persistent anger names them.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false,
                player -> isLookingAtMe((Player)player) || isAngryAt(player)));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Endermite.class, true, false));
        targetSelector.addGoal(4, new ResetUniversalAngerTargetGoal<>(this, false));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CARRIED_BLOCK, Optional.empty());
    }

    public static boolean checkSpawnRules(EntityType<OldEnderman> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Natural spawns pass only on a 1-in-20 roll before the normal monster checks; other spawn
        // reasons skip the roll.
        if (reason == MobSpawnType.NATURAL && random.nextInt(20) != 0) return false;
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }

    public void setObservationArea(BlockPos first, BlockPos second, @Nullable BlockState displayBlock) {
        // Corners may come in any order: (5,70,-3) and (1,64,2) give min (1,64,-3) and max
        // (5,70,2).
        observationMin = BlockPos.min(first, second).immutable();
        observationMax = BlockPos.max(first, second).immutable();
        omen = true;
        // Only the block's default state is shown, so properties such as facing are dropped; null
        // or air clears the carried block.
        setCarriedBlock(displayBlock != null && !displayBlock.isAir() ? displayBlock.getBlock().defaultBlockState() : null);
    }

    public boolean isObserving() {
        return observationMin != null && observationMax != null;
    }

    public void setCarriedBlock(@Nullable BlockState block) {
        entityData.set(CARRIED_BLOCK, Optional.ofNullable(block));
    }

    @Nullable public BlockState getCarriedBlock() {
        return entityData.get(CARRIED_BLOCK).orElse(null);
    }

    /**
     * Any target makes it "creepy", which switches the ambient sound to the scream.
     */
    public boolean isCreepy() {
        return getTarget() != null;
    }

    @Override public void setTarget(@Nullable LivingEntity target) {
        // The modifier is added once when a target appears and removed when the target is cleared;
        // the hasModifier check keeps it from being added twice.
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            if (target == null) speed.removeModifier(SPEED_ID);
            else if (!speed.hasModifier(SPEED_ID)) speed.addTransientModifier(ATTACKING_SPEED);
        }
        super.setTarget(target);
    }

    private boolean isLookingAtMe(Player player) {
        // Armor index 3 is the head slot.
        if (player.getInventory().armor.get(3).is(Items.CARVED_PUMPKIN)) return false;
        Vec3 view = player.getViewVector(1.0f).normalize();
        Vec3 toEyes = new Vec3(getX() - player.getX(), getEyeY() - player.getEyeY(), getZ() - player.getZ());
        double distance = toEyes.length();
        // The cone narrows with distance: at 10 blocks the dot product must exceed 0.9975, and at
        // 1 block only 0.975.
        return view.dot(toEyes.normalize()) > 1.0 - 0.025 / distance && player.hasLineOfSight(this);
    }
    @Override public void aiStep() {
        // Clients draw two falling smoke particles per tick; the server updates anger and staring
        // witnesses.
        if (level().isClientSide) {
            for (int i = 0; i < 2; i++)
                level().addParticle(ParticleTypes.LARGE_SMOKE, getRandomX(0.5), getRandomY() - 0.25,
                        getRandomZ(0.5), 0.0, -0.02, 0.0);
        } else {
            updatePersistentAnger((ServerLevel)level(), true);
            updateWitnesses((ServerLevel)level());
        }
        jumping = false;
        super.aiStep();
    }

    // Awards nearby players who keep staring at this enderman for 60 ticks in a row.
    private void updateWitnesses(ServerLevel level) {
        // Searches a box 20 blocks out from its bounding box on every side.
        List<ServerPlayer> nearby = level.getEntitiesOfClass(ServerPlayer.class, getBoundingBox().inflate(20.0));
        // A player out of range is not staring, so its run ends too.
        witnessTicks.keySet().removeIf(id -> nearby.stream().noneMatch(player -> player.getUUID().equals(id)));
        for (ServerPlayer player : nearby) {
            Vec3 view = player.getViewVector(1.0f).normalize();
            Vec3 toward = getEyePosition().subtract(player.getEyePosition());
            // This is a fixed cone of about 5.7 degrees that ignores pumpkins, unlike
            // isLookingAtMe; the length check avoids normalizing a zero vector.
            boolean witnessing = toward.lengthSqr() > 0.0
                    && view.dot(toward.normalize()) > 0.995
                    && player.hasLineOfSight(this);
            // Looking away resets the run to 0, and the counter also returns to 0 after an award,
            // so a player who keeps staring is passed to award again every 60 ticks.
            int ticks = witnessing ? witnessTicks.getOrDefault(player.getUUID(), 0) + 1 : 0;
            if (ticks >= 60) {
                AdvancementAwards.award(player, "before_violet");
                ticks = 0;
            }
            witnessTicks.put(player.getUUID(), ticks);
        }
    }

    @Override protected void customServerAiStep() {
        // The omen entity is removed outright, without dying or dropping anything.
        if (omen && level().isDay() && level().canSeeSky(blockPosition())) {
            discard();
            return;
        }
        LivingEntity target = getTarget();
        if (target instanceof Player player) {
            // 16.0 and 256.0 are squared distances (4 and 16 blocks); a far player who is not
            // staring pulls it closer once every 30 ticks.
            if (isLookingAtMe(player) && distanceToSqr(player) < 16.0) teleport();
            else if (!isLookingAtMe(player) && distanceToSqr(player) > 256.0 && tickCount % 30 == 0)
                teleportTowards(player);
        }
        super.customServerAiStep();
    }

    protected boolean teleport() {
        // Aims anywhere within ±32 blocks horizontally and -32 to +31 blocks vertically.
        return teleport(getX() + (random.nextDouble() - 0.5) * 64.0,
                getY() + random.nextInt(64) - 32.0,
                getZ() + (random.nextDouble() - 0.5) * 64.0);
    }

    private boolean teleportTowards(Entity target) {
        // The away vector points from the target to this mob, so subtracting 16 times it moves the
        // aim 16 blocks toward the target, with ±4 blocks of jitter; a target 40 blocks east
        // shifts x by about +16.
        Vec3 away = position().subtract(target.position()).normalize();
        return teleport(getX() + (random.nextDouble() - 0.5) * 8.0 - away.x * 16.0,
                getY() + random.nextInt(16) - 8.0,
                getZ() + (random.nextDouble() - 0.5) * 8.0 - away.z * 16.0);
    }

    private boolean teleport(double x, double y, double z) {
        // Scans down from the aim to the first motion-blocking block; it fails if that block is
        // not solid (the scan reached the build floor) or holds water.
        BlockPos.MutableBlockPos ground = new BlockPos.MutableBlockPos(x, y, z);
        while (ground.getY() > level().getMinBuildHeight() && !level().getBlockState(ground).blocksMotion())
            ground.move(Direction.DOWN);
        BlockState state = level().getBlockState(ground);
        if (!state.blocksMotion() || state.getFluidState().is(FluidTags.WATER)) return false;

        // NeoForge listeners may cancel the teleport or change its destination, which is why the
        // event's coordinates are used.
        EntityTeleportEvent.EnderEntity event = EventHooks.onEnderTeleport(this, x, y, z);
        if (event.isCanceled()) return false;
        Vec3 old = position();
        boolean moved = randomTeleport(event.getTargetX(), event.getTargetY(), event.getTargetZ(), true);
        if (moved) {
            level().gameEvent(GameEvent.TELEPORT, old, GameEvent.Context.of(this));
            if (!isSilent()) {
                // xo, yo and zo hold the previous tick's position, so one sound plays where it
                // left and the other where it arrived.
                level().playSound(null, xo, yo, zo, SoundEvents.ENDERMAN_TELEPORT, getSoundSource(), 1.0f, 1.0f);
                playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 1.0f);
            }
        }
        return moved;
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        // Projectiles and thrown potions never damage it; it tries up to 64 random teleports and
        // reports true on the first one that succeeds.
        if (source.is(DamageTypeTags.IS_PROJECTILE) || source.getDirectEntity() instanceof ThrownPotion) {
            for (int i = 0; i < 64; i++) if (teleport()) return true;
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        // Damage with no living source, such as fire, is followed by a teleport 9 times in 10.
        if (!level().isClientSide && !(source.getEntity() instanceof LivingEntity) && random.nextInt(10) != 0)
            teleport();
        return hurt;
    }

    @Override public boolean isSensitiveToWater() {
        return true;
    }

    @Override protected SoundEvent getAmbientSound() {
        return isCreepy() ? SoundEvents.ENDERMAN_SCREAM : SoundEvents.ENDERMAN_AMBIENT;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ENDERMAN_HURT;
    }

    @Override protected SoundEvent getDeathSound() {
        return SoundEvents.ENDERMAN_DEATH;
    }

    @Override public void startPersistentAngerTimer() {
        // Samples ANGER_TIME, giving 400 to 780 ticks of anger.
        setRemainingPersistentAngerTime(ANGER_TIME.sample(random));
    }

    @Override public void setRemainingPersistentAngerTime(int time) {
        angerTime = time;
    }

    @Override public int getRemainingPersistentAngerTime() {
        return angerTime;
    }

    @Override public void setPersistentAngerTarget(@Nullable UUID target) {
        angerTarget = target;
    }

    @Nullable @Override public UUID getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        addPersistentAngerSaveData(tag);
        // Omen is written only inside this branch, so the flag is not saved without an area.
        if (observationMin != null && observationMax != null) {
            tag.put("ObservationMin", NbtUtils.writeBlockPos(observationMin));
            tag.put("ObservationMax", NbtUtils.writeBlockPos(observationMax));
            tag.putBoolean("Omen", omen);
        }
        BlockState block = getCarriedBlock();
        if (block != null) tag.put("DisplayBlock", NbtUtils.writeBlockState(block));
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        readPersistentAngerSaveData(level(), tag);
        // Missing keys load as null corners and a false omen; the carried block is replaced only
        // when a DisplayBlock tag exists.
        observationMin = NbtUtils.readBlockPos(tag, "ObservationMin").orElse(null);
        observationMax = NbtUtils.readBlockPos(tag, "ObservationMax").orElse(null);
        omen = tag.getBoolean("Omen");
        if (tag.contains("DisplayBlock"))
            setCarriedBlock(NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK),
                    tag.getCompound("DisplayBlock")));
    }

    /**
     * Holding MOVE and JUMP blocks the walking goals while a targeted player within 16 blocks
     * stares; navigation stops once at start and the head keeps tracking the player's eyes.
     */
    private final class FreezeWhenLookedAtGoal extends Goal {
        FreezeWhenLookedAtGoal() {
            setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
        }

        @Override public boolean canUse() {
            return getTarget() instanceof Player player && distanceToSqr(player) <= 256.0
                    && isLookingAtMe(player);
        }

        @Override public void start() {
            getNavigation().stop();
        }

        @Override public void tick() {
            LivingEntity target = getTarget();
            if (target != null) getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ());
        }
    }

    // Walks around the edges of the observed area and periodically teleports above its border.
    private final class ObserveSelectionGoal extends Goal {
        private BlockPos destination;

        ObserveSelectionGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            // Re-checked every tick through canContinueToUse, so gaining a target or losing the
            // area ends observation at once.
            return getTarget() == null && isObserving();
        }

        @Override public boolean canContinueToUse() {
            return canUse();
        }

        // Ticked every game tick, so the 200- and 80-tick timers below are never skipped.
        @Override public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override public void tick() {
            if (observationMin == null || observationMax == null) return;
            // Integer division truncates toward zero: corners at x 1 and 4 give a center x of 2.
            BlockPos center = new BlockPos((observationMin.getX() + observationMax.getX()) / 2,
                    (observationMin.getY() + observationMax.getY()) / 2,
                    (observationMin.getZ() + observationMax.getZ()) / 2);
            getLookControl().setLookAt(Vec3.atCenterOf(center));
            // Every 200 ticks of entity age it aims 2 blocks outside one edge and 16 above the
            // top; xEdge picks a west or east edge with z inside the range, otherwise a north or
            // south edge, and teleport then drops the aim to the first solid block below.
            if (tickCount % 200 == 0) {
                boolean xEdge = random.nextBoolean();
                int x = xEdge ? (random.nextBoolean() ? observationMin.getX() - 2 : observationMax.getX() + 2)
                        : random.nextIntBetweenInclusive(observationMin.getX(), observationMax.getX());
                int z = xEdge ? random.nextIntBetweenInclusive(observationMin.getZ(), observationMax.getZ())
                        : (random.nextBoolean() ? observationMin.getZ() - 2 : observationMax.getZ() + 2);
                teleport(x + 0.5, observationMax.getY() + 16.0, z + 0.5);
            }
            // Picks a new corner 2 blocks outside the box at its own height when none is set,
            // every 80 ticks, or within 2 blocks of the old one; for corners (0,0) and (10,10) the
            // choices are (-2,-2), (-2,12), (12,-2) and (12,12).
            if (destination == null || tickCount % 80 == 0 || distanceToSqr(Vec3.atCenterOf(destination)) < 4.0) {
                int x = random.nextBoolean() ? observationMin.getX() - 2 : observationMax.getX() + 2;
                int z = random.nextBoolean() ? observationMin.getZ() - 2 : observationMax.getZ() + 2;
                destination = new BlockPos(x, blockPosition().getY(), z);
                getNavigation().moveTo(x + 0.5, destination.getY(), z + 0.5, 1.0);
            }
        }
    }
}
