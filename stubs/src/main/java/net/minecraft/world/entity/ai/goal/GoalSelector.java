// Stand-in for Minecraft's GoalSelector (not the game's code): starts, ticks and stops goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new WrappedGoal(priority, goal));
    }

    /**
     * Stops goals that cannot continue; then, in priority order, starts each goal that can use whose flags are
     * free or held by interruptable goals of a strictly lower priority (stopping those); then ticks the running,
     * all of them or only those that ask for every tick.
     */
    public void tick(boolean everyGoal) {
        for (WrappedGoal w : goals) if (w.running && !w.goal.canContinueToUse()) stop(w);
        for (WrappedGoal w : goals) {
            if (w.running || !flagsAvailableTo(w) || !w.goal.canUse()) continue;
            for (Goal.Flag flag : w.goal.getFlags()) {
                WrappedGoal holder = locks.get(flag);
                if (holder != null) stop(holder);
                locks.put(flag, w);
            }
            w.running = true;
            w.goal.start();
        }
        for (WrappedGoal w : goals) if (w.running && (everyGoal || w.goal.requiresUpdateEveryTick())) w.goal.tick();
    }

    private boolean flagsAvailableTo(WrappedGoal w) {
        for (Goal.Flag flag : w.goal.getFlags()) {
            WrappedGoal holder = locks.get(flag);
            if (holder != null && !(holder.priority > w.priority && holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.goal.stop();
        locks.values().removeIf(holder -> holder == w);
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
