// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.PanicGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;
    protected boolean isRunning;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!this.shouldPanic()) return false;
        return this.findRandomPosition();
    }

    protected boolean shouldPanic() {
        return this.mob.getLastHurtByMob() != null || this.mob.isFreezing() || this.mob.isOnFire();
    }

    protected boolean findRandomPosition() {
        this.posX = this.mob.getX() + (this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 5.0D;
        this.posY = this.mob.getY() + (this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 4.0D;
        this.posZ = this.mob.getZ() + (this.mob.getRandom().nextDouble() * 2.0D - 1.0D) * 5.0D;
        // Always succeeds with an unchecked random offset. Minecraft picks a reachable land
        // position within 5 blocks horizontally and 4 vertically, and fails when none is found.
        return true;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void start() {
        this.mob.getNavigation().moveTo(this.posX, this.posY, this.posZ, this.speedModifier);
        this.isRunning = true;
    }

    @Override
    public void stop() {
        this.isRunning = false;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.mob.getNavigation().isDone();
    }
}
