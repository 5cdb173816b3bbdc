// Stand-in for Minecraft's NeutralMob (not the game's code): persistent anger at one entity for a while.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int time);

    @Nullable UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(@Nullable UUID target);

    void startPersistentAngerTimer();

    @Nullable LivingEntity getTarget();

    void setTarget(@Nullable LivingEntity target);

    void setLastHurtByMob(@Nullable LivingEntity mob);

    default void addPersistentAngerSaveData(CompoundTag tag) {
        tag.putInt("AngerTime", getRemainingPersistentAngerTime());
        if (getPersistentAngerTarget() != null) tag.putUUID("AngryAt", getPersistentAngerTarget());
    }

    default void readPersistentAngerSaveData(Level level, CompoundTag tag) {
        setRemainingPersistentAngerTime(tag.getInt("AngerTime"));
        setPersistentAngerTarget(tag.hasUUID("AngryAt") ? tag.getUUID("AngryAt") : null);
    }

    /**
     * A new target becomes the anger target and restarts the timer; the timer runs down while there is no
     * target, the target is not a player, or updateAnger is off, and anger ends when it reaches zero.
     */
    default void updatePersistentAnger(ServerLevel level, boolean updateAnger) {
        LivingEntity target = getTarget();
        if (target != null && !target.getUUID().equals(getPersistentAngerTarget())) {
            setPersistentAngerTarget(target.getUUID());
            startPersistentAngerTimer();
        }
        int time = getRemainingPersistentAngerTime();
        if (time > 0 && (target == null || target.getType() != EntityType.PLAYER || !updateAnger)) {
            setRemainingPersistentAngerTime(time - 1);
            if (time == 1) stopBeingAngry();
        }
    }

    default boolean isAngry() { return getRemainingPersistentAngerTime() > 0; }

    default boolean isAngryAt(LivingEntity entity) {
        return isAngry() && entity.getUUID().equals(getPersistentAngerTarget());
    }

    default void stopBeingAngry() {
        setLastHurtByMob(null);
        setPersistentAngerTarget(null);
        setTarget(null);
        setRemainingPersistentAngerTime(0);
    }
}
