// Stand-in for Minecraft's FloatGoal (not the game's code): keeps jumping while the mob is in water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.isInWater(); }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override public void tick() { mob.setJumping(true); }

    @Override public void stop() { mob.setJumping(false); }
}
