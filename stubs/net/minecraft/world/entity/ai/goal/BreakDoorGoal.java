// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.BreakDoorGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

public class BreakDoorGoal extends DoorInteractGoal {
    private static final int DEFAULT_DOOR_BREAK_TIME = 240;
    private final Predicate<Difficulty> validDifficulties;
    protected int breakTime;

    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) {
        super(mob);
        this.validDifficulties = validDifficulties;
    }

    @Override
    public boolean canUse() {
        return super.canUse() && this.validDifficulties.test(this.mob.level().getDifficulty()) && !this.isOpen();
    }

    @Override
    public void start() {
        this.breakTime = 0;
    }

    @Override
    public boolean canContinueToUse() {
        return this.breakTime <= DEFAULT_DOOR_BREAK_TIME && !this.isOpen() && super.canContinueToUse();
    }

    @Override
    public void tick() {
        if (++this.breakTime == DEFAULT_DOOR_BREAK_TIME && this.validDifficulties.test(this.mob.level().getDifficulty())) {
            // Removes the door with no crack progress, sound or level event, unlike Minecraft.
            this.mob.level().removeBlock(this.doorPos, false);
        }
    }
}
