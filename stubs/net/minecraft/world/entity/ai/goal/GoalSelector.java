// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : List.copyOf(this.availableGoals)) {
            if (filter.test(wrapped.getGoal())) {
                if (wrapped.isRunning()) wrapped.stop();
                this.availableGoals.remove(wrapped);
            }
        }
        this.lockedFlags.values().removeIf(w -> !this.availableGoals.contains(w));
    }

    private boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.getFlags()) if (flags.contains(flag)) return true;
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = this.lockedFlags.get(flag);
            if (holder != null && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    // Stops goals that can no longer run, starts the best usable ones (by priority, sharing flags), then ticks the running ones.
    public void tick() {
        for (WrappedGoal goal : this.availableGoals) {
            if (goal.isRunning() && (this.goalContainsAnyFlags(goal, this.disabledFlags) || !goal.canContinueToUse())) goal.stop();
        }
        this.lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        // Tries goals in priority order, while Minecraft walks them in insertion order and leaves
        // priority to the replacement check.
        List<WrappedGoal> sorted = new ArrayList<>(this.availableGoals);
        sorted.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (WrappedGoal goal : sorted) {
            if (!goal.isRunning() && !this.goalContainsAnyFlags(goal, this.disabledFlags) && this.goalCanBeReplacedForAllFlags(goal)
                    && goal.canUse()) {
                for (Goal.Flag flag : goal.getFlags()) {
                    WrappedGoal holder = this.lockedFlags.get(flag);
                    if (holder != null) holder.stop();
                    this.lockedFlags.put(flag, goal);
                }
                goal.start();
            }
        }
        for (WrappedGoal goal : sorted) if (goal.isRunning()) goal.tick();
    }

    public void disableControlFlag(Goal.Flag flag) {
        this.disabledFlags.add(flag);
    }

    public void enableControlFlag(Goal.Flag flag) {
        this.disabledFlags.remove(flag);
    }

}
