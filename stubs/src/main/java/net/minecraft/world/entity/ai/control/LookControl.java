// Stand-in for Minecraft's LookControl (not the game's code): keeps the point a mob wants to look at and turns it there.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    /** Ticks the wanted point stays active; a goal renews it by calling setLookAt each tick. */
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 target) { setLookAt(target.x, target.y, target.z); }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = 2;
    }

    /** Turns the mob's eyes straight onto the wanted point. */
    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }
}
