// Stand-in for Minecraft's PathNavigation (not the game's code): walks a mob straight toward a kept target, step by step.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    private final Mob mob;
    @Nullable private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    public void stop() { target = null; }

    public boolean isDone() { return target == null; }

    @Nullable public BlockPos getTargetPos() { return target == null ? null : BlockPos.containing(target); }

    /**
     * Moves movement speed times the speed modifier toward the target, stepping up one block or dropping onto the
     * floor; stops on arrival, at a wall, or before water when the mob's water malus is negative.
     */
    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.5) {
            stop();
            return;
        }
        double step = Math.min(distance, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        double nx = mob.getX() + dx / distance * step, nz = mob.getZ() + dz / distance * step;
        Level level = mob.level();
        BlockPos feet = BlockPos.containing(nx, mob.getY(), nz);
        if (level.getBlockState(feet).blocksMotion()) feet = feet.above();
        while (feet.getY() > level.getMinBuildHeight() && !level.getBlockState(feet.below()).blocksMotion()) feet = feet.below();
        boolean blocked = false;
        for (int i = 0; i < Math.ceil(mob.getBbHeight()); i++) blocked |= level.getBlockState(feet.above(i)).blocksMotion();
        boolean water = level.getBlockState(feet).getFluidState().is(net.minecraft.tags.FluidTags.WATER);
        if (blocked || water && mob.getPathfindingMalus(PathType.WATER) < 0) {
            stop();
            return;
        }
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.setPos(nx, feet.getY(), nz);
    }
}
