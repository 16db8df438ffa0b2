// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.forCombat().ignoreLineOfSight().ignoreInvisibilityTesting();
    private boolean alertSameType;
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    @Nullable private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        int stamp = this.mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = this.mob.getLastHurtByMob();
        // Has no universal-anger check, unlike Minecraft, where a player attacker is refused while
        // that game rule is on.
        if (stamp == this.timestamp || attacker == null) return false;
        for (Class<?> ignored : this.toIgnoreDamage) if (ignored.isAssignableFrom(attacker.getClass())) return false;
        return this.canAttack(attacker, HURT_BY_TARGETING);
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.mob.getLastHurtByMob());
        this.targetMob = this.mob.getTarget();
        this.timestamp = this.mob.getLastHurtByMobTimestamp();
        this.unseenMemoryTicks = 300;
        if (this.alertSameType) this.alertOthers();
        super.start();
    }

    protected void alertOthers() {
        double distance = this.getFollowDistance();
        for (Mob other : this.mob.level().getEntitiesOfClass(this.mob.getClass(), this.mob.getBoundingBox().inflate(distance, 10.0D, distance),
                e -> true)) {
            // Has no tame-owner check, unlike Minecraft, where a tamed mob alerts only mobs with
            // its owner; spectators also pass here.
            if (other == this.mob || other.getTarget() != null || other.isAlliedTo(this.mob.getLastHurtByMob())) continue;
            boolean ignore = false;
            if (this.toIgnoreAlert != null) for (Class<?> c : this.toIgnoreAlert) if (other.getClass() == c) ignore = true;
            if (!ignore) this.alertOther(other, this.mob.getLastHurtByMob());
        }
    }

    protected void alertOther(Mob mob, LivingEntity target) {
        mob.setTarget(target);
    }
}
