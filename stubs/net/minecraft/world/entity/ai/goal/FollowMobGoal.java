// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FollowMobGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;

public class FollowMobGoal extends Goal {
    private final Mob mob;
    private final Predicate<Mob> followPredicate;
    @Nullable private Mob followingMob;
    private final double speedModifier;
    private final float stopDistance;
    private final float areaSize;

    public FollowMobGoal(Mob mob, double speedModifier, float stopDistance, float areaSize) {
        this.mob = mob;
        this.followPredicate = other -> other != null && mob.getClass() != other.getClass();
        this.speedModifier = speedModifier;
        this.stopDistance = stopDistance;
        this.areaSize = areaSize;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        this.followingMob = this.mob.level().getEntitiesOfClass(Mob.class, this.mob.getBoundingBox().inflate(this.areaSize), this.followPredicate)
                .stream().filter(m -> !m.isInvisible()).findFirst().orElse(null);
        return this.followingMob != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.followingMob != null && !this.mob.getNavigation().isDone() && this.mob.distanceToSqr(this.followingMob) > this.stopDistance * this.stopDistance;
    }

    @Override
    public void stop() {
        this.followingMob = null;
        this.mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.followingMob == null) return;
        this.mob.getLookControl().setLookAt(this.followingMob, 10.0F, this.mob.getMaxHeadXRot());
        if (this.mob.distanceToSqr(this.followingMob) > this.stopDistance * this.stopDistance) {
            // Asks for a new path on every tick, while Minecraft waits ten ticks between path
            // requests.
            this.mob.getNavigation().moveTo(this.followingMob, this.speedModifier);
        } else {
            this.mob.getNavigation().stop();
        }
    }
}
