/*
 * Builds, aims and spawns the thermoblaster's shotgun bullet and overrides shotgun() to return
 * true, a hook declared by ThermoblasterBulletBase. Each static shoot overload makes a bullet
 * owned by the shooter and sets its direction, speed and spread. It then makes the bullet silent
 * and non-critical, sets its damage and knockback, sets it burning for 100 seconds, adds it to the
 * level and returns it. The overloads differ only in how direction, speed, damage and knockback
 * are chosen.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ThermoblasterShotgunBulletEntity extends ThermoblasterBulletBase {
    public ThermoblasterShotgunBulletEntity(EntityType<? extends ThermoblasterShotgunBulletEntity> type, Level level) {
        super(type, level);
    }
    public ThermoblasterShotgunBulletEntity(LivingEntity owner,Level level) {
        super(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(), owner, level);
    }

    @Override protected boolean shotgun() {return true;}

    public static ThermoblasterShotgunBulletEntity shoot(Level world, LivingEntity shooter, RandomSource random, float pullingPower) {
        ThermoblasterShotgunBulletEntity entityArrow = new ThermoblasterShotgunBulletEntity(shooter, world);
        Vec3 view = shooter.getViewVector(1f);
        // Speed is pullingPower × 1.3 × 2, so a pulling power of 1 gives 2.6, with no spread.
        entityArrow.shoot(view.x, view.y, view.z, pullingPower * 1.3F * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(1);
        entityArrow.setImpactKnockback(0);
        // Sets the bullet on fire for 100 seconds, far longer than it is likely to fly.
        entityArrow.igniteForSeconds(100);
        world.addFreshEntity(entityArrow);
        return entityArrow;
    }

    public static ThermoblasterShotgunBulletEntity shoot(Level world, LivingEntity shooter, RandomSource random) {
        // A default pulling power of 1 gives the same speed of 2.6 as the target-aimed overload.
        return shoot(world, shooter, random, 1f);
    }

    public static ThermoblasterShotgunBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float velocity, double damage, int knockback) {
        ThermoblasterShotgunBulletEntity entityArrow = new ThermoblasterShotgunBulletEntity(shooter, level);
        Vec3 view = shooter.getViewVector(1f);
        // This overload has no 1.3 factor: a velocity of 1 gives speed 2, not 2.6.
        entityArrow.shoot(view.x, view.y, view.z, velocity * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(damage);
        entityArrow.setImpactKnockback(knockback);
        entityArrow.igniteForSeconds(100);
        level.addFreshEntity(entityArrow);
        return entityArrow;
    }


    public static ThermoblasterShotgunBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
        ThermoblasterShotgunBulletEntity entityArrow = new ThermoblasterShotgunBulletEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        // dy is an absolute height, the target's eye level minus 1.1, not yet relative to the
        // bullet.
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - shooter.getZ();
        // Subtracting the bullet's Y makes the height relative. Adding 0.2 per block of horizontal
        // distance lifts the aim to allow for drop, so a target 10 blocks away is aimed 2 blocks
        // higher. Speed is fixed at 2.6 with spread 12.
        entityArrow.shoot(dx, dy - entityArrow.getY() + Math.hypot(dx, dz) * 0.2F, dz, 2.6F, 12.0F);
        entityArrow.setSilent(true);
        entityArrow.setBaseDamage(1);
        entityArrow.setImpactKnockback(0);
        entityArrow.setCritArrow(false);
        entityArrow.igniteForSeconds(100);
        shooter.level().addFreshEntity(entityArrow);
        return entityArrow;
    }
}
