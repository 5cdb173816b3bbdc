// Stand-in for Minecraft's NearestAttackableTargetGoal (not the game's code): targets the nearest matching entity in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jetbrains.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final int randomInterval;
    @Nullable private final Predicate<LivingEntity> selector;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this(mob, targetType, 10, mustSee, mustReach, null);
    }

    /** mustReach is accepted but not checked: the stand-in's navigation walks straight, it has no paths to test. */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    /** One chance in randomInterval per tick to look for the nearest attackable entity passing the selector. */
    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        double range = getFollowDistance(), best = range * range;
        target = null;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range))) {
            double d = mob.distanceToSqr(e);
            if (e != mob && d <= best && canAttack(e) && (selector == null || selector.test(e))) {
                best = d;
                target = e;
            }
        }
        return target != null;
    }

    @Override
    public void start() {
        targetMob = target;
        mob.setTarget(target);
        super.start();
    }
}
