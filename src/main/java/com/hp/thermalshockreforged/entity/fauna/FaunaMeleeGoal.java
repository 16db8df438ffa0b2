/*
 * Melee goal that moves toward the target at 1.2× speed and strikes once the attack cooldown
 * allows and the target is within a squared reach set per mob.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

final class FaunaMeleeGoal extends MeleeAttackGoal {
    private final double reachSquared;

    /**
     * reachSquared is compared with squared distance, so 9.0 means three blocks; any negative
     * value selects the hitbox fallback.
     */
    FaunaMeleeGoal(PathfinderMob mob, double reachSquared) {
        super(mob, 1.2, false);
        this.reachSquared = reachSquared;
    }

    @Override
    protected boolean canPerformAttack(LivingEntity target) {
        // A negative reach falls back to one derived from both hitbox widths.
        double reach = reachSquared >= 0.0 ? reachSquared
                : mob.getBbWidth() * mob.getBbWidth() + target.getBbWidth();
        // In the fallback, a mob of width 1.0 attacking a target of width 0.6 gets 1.0 × 1.0 + 0.6
        // = 1.6, so it must be within about 1.26 blocks.
        return isTimeToAttack() && mob.distanceToSqr(target) <= reach;
    }
}
