// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    private int unseenTicks;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) target = this.targetMob;
        if (target == null || !this.mob.canAttack(target)) return false;
        if (this.mob.isAlliedTo(target)) return false;
        double distance = this.getFollowDistance();
        if (this.mob.distanceToSqr(target) > distance * distance) return false;
        if (this.mustSee) {
            if (this.mob.getSensing().hasLineOfSight(target)) this.unseenTicks = 0;
            else if (++this.unseenTicks > reducedTickDelay(this.unseenMemoryTicks)) return false;
        }
        if (target instanceof Player player && player.getAbilities().invulnerable) return false;
        this.mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        return this.mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public void start() {
        this.unseenTicks = 0;
    }

    @Override
    public void stop() {
        this.mob.setTarget(null);
        this.targetMob = null;
    }

    protected boolean canAttack(@Nullable LivingEntity target, TargetingConditions conditions) {
        if (target == null || !conditions.test(this.mob, target)) return false;
        // mustReach is stored but never checked, unlike Minecraft, where such a goal also needs a
        // path to the target before attacking.
        return this.mob.isWithinRestriction(target.blockPosition());
    }

}
