// Stand-in for Minecraft's Mob (not the game's code): goal and target selectors, navigation, look control and a target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    @Nullable private LivingEntity target;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() { }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    @Nullable public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }

    public float getPathfindingMalus(PathType type) { return pathfindingMalus.getOrDefault(type, 0.0F); }

    @Nullable public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData) {
        return groupData;
    }

    public boolean doHurtTarget(LivingEntity target) {
        // Deals only the attack-damage value; the game also adds enchantment damage and knockback.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Nullable protected SoundEvent getAmbientSound() { return null; }

    @Override
    public void aiStep() {
        if (!level().isClientSide && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playSound(getAmbientSound(), 1.0F, 1.0F);
        }
        super.aiStep();
    }

    /**
     * Targets, then goals, then movement, then the mob's own step, then looking. Running goals
     * tick every other tick, as the id's parity picks, unless they ask for every tick.
     */
    @Override
    protected void serverAiStep() {
        boolean everyGoal = (tickCount + getId()) % 2 == 0;
        targetSelector.tick(everyGoal);
        goalSelector.tick(everyGoal);
        navigation.tick();
        customServerAiStep();
        // Only navigation and the look control tick here; the game also ticks sensing, the move
        // control and the jump control in this step.
        lookControl.tick();
    }

    protected void customServerAiStep() { }
}
