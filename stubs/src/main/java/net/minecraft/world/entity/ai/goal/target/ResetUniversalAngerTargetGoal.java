// Stand-in for Minecraft's ResetUniversalAngerTargetGoal (not the game's code): ends anger shared by the universalAnger game rule.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class ResetUniversalAngerTargetGoal<T extends Mob & NeutralMob> extends Goal {
    public ResetUniversalAngerTargetGoal(T mob, boolean alertOthersOfSameType) {
    }

    /** The stand-in keeps the game's default of universalAnger off, so this goal has nothing to reset. */
    @Override public boolean canUse() { return false; }
}
