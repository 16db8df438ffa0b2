// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomStrollGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    public static final int DEFAULT_INTERVAL = 120;
    protected final PathfinderMob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected final double speedModifier;
    protected int interval;
    protected boolean forceTrigger;
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, DEFAULT_INTERVAL);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this(mob, speedModifier, interval, true);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval, boolean checkNoActionTime) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        this.checkNoActionTime = checkNoActionTime;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (this.mob.isVehicle()) return false;
        if (!this.forceTrigger) {
            if (this.checkNoActionTime && this.mob.getNoActionTime() >= 100) return false;
            if (this.mob.getRandom().nextInt(reducedTickDelay(this.interval)) != 0) return false;
        }
        Vec3 pos = this.getPosition();
        if (pos == null) return false;
        this.wantedX = pos.x;
        this.wantedY = pos.y;
        this.wantedZ = pos.z;
        this.forceTrigger = false;
        return true;
    }

    // A random spot up to 10 blocks away horizontally and 7 vertically.
    @Nullable
    protected Vec3 getPosition() {
        // Offsets uniformly in that box and never returns null, unlike Minecraft, which picks a
        // weighted reachable spot through DefaultRandomPos and can return null.
        return this.mob.position().add((this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 10.0D,
                (this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 7.0D, (this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 10.0D);
    }

    @Override
    public boolean canContinueToUse() {
        return !this.mob.getNavigation().isDone() && !this.mob.isVehicle();
    }

    @Override
    public void start() {
        this.mob.getNavigation().moveTo(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }

    @Override
    public void stop() {
        this.mob.getNavigation().stop();
    }

    public void trigger() {
        this.forceTrigger = true;
    }

}
