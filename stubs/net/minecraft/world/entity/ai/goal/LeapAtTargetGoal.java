// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LeapAtTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LeapAtTargetGoal extends Goal {
    private final Mob mob;
    private LivingEntity target;
    private final float yd;

    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        this.setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (this.mob.isVehicle()) return false;
        this.target = this.mob.getTarget();
        if (this.target == null) return false;
        double distance = this.mob.distanceToSqr(this.target);
        if (distance < 4.0D || distance > 16.0D || !this.mob.onGround()) return false;
        // This stub's reducedTickDelay leaves 5, so the leap is a 1-in-5 roll per tick; Minecraft
        // rounds 5 / 2 up to 3.
        return this.mob.getRandom().nextInt(reducedTickDelay(5)) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.mob.onGround();
    }

    @Override
    public void start() {
        Vec3 motion = this.mob.getDeltaMovement();
        Vec3 toward = new Vec3(this.target.getX() - this.mob.getX(), 0.0D, this.target.getZ() - this.mob.getZ());
        if (toward.lengthSqr() > 1.0E-7D) toward = toward.normalize().scale(0.4D).add(motion.scale(0.2D));
        this.mob.setDeltaMovement(toward.x, this.yd, toward.z);
    }
}
