// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// The stand-in's navigation heads for its target in a straight line; there is no path finding.
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    protected double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always returns true, as does the entity overload, unlike Minecraft, which returns false when
     * no path can be made.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.target = entity.position();
        this.targetEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    public boolean isDone() {
        return this.target == null;
    }

    public void stop() {
        this.target = null;
        this.targetEntity = null;
    }

    // Arrived once within the mob's width (horizontally) of the target; otherwise keeps steering at it.
    public void tick() {
        if (this.target == null) return;
        if (this.targetEntity != null) {
            if (this.targetEntity.isRemoved()) {
                this.stop();
                return;
            }
            this.target = this.targetEntity.position();
        }
        double dx = this.target.x - this.mob.getX();
        double dz = this.target.z - this.mob.getZ();
        double reach = Math.max(0.5D, this.mob.getBbWidth() * 0.75D);
        if (dx * dx + dz * dz < reach * reach && Math.abs(this.target.y - this.mob.getY()) < 1.5D) {
            this.stop();
            return;
        }
        this.mob.getMoveControl().setWantedPosition(this.target.x, this.target.y, this.target.z, this.speedModifier);
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /**
     * The flag only comes back from here and changes no movement, unlike Minecraft, which hands it
     * to its node evaluator.
     */
    public boolean canFloat() {
        return this.canFloat;
    }
}
