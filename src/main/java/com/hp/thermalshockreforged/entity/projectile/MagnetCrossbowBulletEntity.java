/*
 * Creates magnet crossbow bullets in two ways: aimed along the shooter's view with a chosen power,
 * damage and knockback, or aimed at a target with an upward arc and random spread. Each shot is
 * silent, non-critical, and is added to the shooter's level before being returned.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MagnetCrossbowBulletEntity extends GreenOrbBulletBase {
    public MagnetCrossbowBulletEntity(EntityType<? extends MagnetCrossbowBulletEntity> type, Level level) { super(type, level); }

    public MagnetCrossbowBulletEntity(LivingEntity shooter, Level level) {
        super(ProjectileContent.MAGNET_CROSSBOW_BULLET.get(), shooter, level);
        // The constructor sets knockback 1, but every shoot overload sets it again.
        this.setImpactKnockback(1);
    }

    public static MagnetCrossbowBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
        // Default power 0.7 gives a launch speed of 1.4, because the full overload doubles power.
        return shoot(level, shooter, random, 0.7F, 5.0, 1);
    }

    public static MagnetCrossbowBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float pullingPower) {
        // The pulling power is scaled by 0.7 before doubling, so a full pull of 1.0 gives speed
        // 1.4 and a half pull of 0.5 gives 0.7.
        return shoot(level, shooter, random, pullingPower * 0.7F, 5.0, 1);
    }

    public static MagnetCrossbowBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float power, double damage, int knockback) {
        MagnetCrossbowBulletEntity bullet = new MagnetCrossbowBulletEntity(shooter, level);
        Vec3 look = shooter.getViewVector(1f);
        bullet.shoot(look.x, look.y, look.z, power * 2f, 0f);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        // The result of addFreshEntity is ignored, so the bullet is returned even if the level
        // rejected it.
        level.addFreshEntity(bullet);
        return bullet;
    }

    public static MagnetCrossbowBulletEntity shoot(LivingEntity shooter, LivingEntity target) { return shoot(shooter, target, 5.0); }

    public static MagnetCrossbowBulletEntity shoot(LivingEntity shooter, LivingEntity target, double damage) {
        MagnetCrossbowBulletEntity bullet = new MagnetCrossbowBulletEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        // Aims 1.1 below the target's eye line, measured from the bullet's own spawn height rather
        // than the shooter's position.
        double dy = target.getY() + target.getEyeHeight() - 1.1 - bullet.getY();
        double dz = target.getZ() - shooter.getZ();
        // Lifts the aim by 0.2 per block of horizontal distance to offset the drop; a target 10
        // blocks away adds 2 to dy. Inaccuracy 12 adds noticeable spread.
        bullet.shoot(dx, dy + Math.hypot(dx, dz) * 0.2F, dz, 1.4f, 12f);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(1);
        bullet.setCritArrow(false);
        shooter.level().addFreshEntity(bullet);
        return bullet;
    }
}
