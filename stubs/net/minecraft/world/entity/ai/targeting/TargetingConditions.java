// Stand-in for Minecraft's net.minecraft.world.entity.ai.targeting.TargetingConditions: only the members this mod calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0D;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    @Nullable private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        this.testInvisible = false;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.canBeSeenByAnyone()) return false;
        if (this.selector != null && !this.selector.test(target)) return false;
        if (attacker == null) return !this.isCombat || target.canBeSeenAsEnemy();
        if (this.isCombat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) return false;
        if (this.range > 0.0D) {
            // Shrinks the range by a fixed 0.7 for invisible targets, with no floor, unlike
            // Minecraft, which scales by the target's visibility percentage and keeps at least 2
            // blocks.
            double visible = this.testInvisible && target.isInvisible() ? this.range * 0.7D : this.range;
            if (attacker.distanceToSqr(target) > visible * visible) return false;
        }
        if (this.checkLineOfSight && attacker instanceof Mob mob && !mob.getSensing().hasLineOfSight(target)) return false;
        return true;
    }
}
