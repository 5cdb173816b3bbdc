// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (not the game's code): now and then walks to a random dry spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    /** Chance to accept a spot in water when the mob is on land. */
    private final float probability;
    @Nullable private BlockPos wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.probability = probability;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** One chance in 120 per tick, if a floor within 10 blocks across and 7 up or down is found. */
    @Override
    public boolean canUse() {
        RandomSource random = mob.getRandom();
        if (random.nextInt(120) != 0) return false;
        boolean dryOnly = mob.isInWater() || random.nextFloat() >= probability;
        Level level = mob.level();
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos pos = mob.blockPosition().offset(random.nextInt(21) - 10, random.nextInt(15) - 7, random.nextInt(21) - 10);
            for (int drop = 0; drop < 8 && !level.getBlockState(pos.below()).blocksMotion(); drop++) pos = pos.below();
            if (!level.getBlockState(pos.below()).blocksMotion() || level.getBlockState(pos).blocksMotion()) continue;
            if (dryOnly && level.getBlockState(pos).getFluidState().is(FluidTags.WATER)) continue;
            wanted = pos;
            return true;
        }
        return false;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() {
        if (wanted != null) mob.getNavigation().moveTo(wanted.getX() + 0.5, wanted.getY(), wanted.getZ() + 0.5, speedModifier);
    }

    @Override public void stop() { mob.getNavigation().stop(); }
}
