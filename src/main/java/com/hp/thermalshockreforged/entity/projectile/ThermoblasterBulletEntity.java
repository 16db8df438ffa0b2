/*
 * The single-shot thermoblaster projectile. It keeps the base class's straight flight and blue-orb
 * look, and adds static helpers that spawn a burning bullet either along the owner's view or aimed
 * at a target.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ThermoblasterBulletEntity extends ThermoblasterBulletBase {
    public ThermoblasterBulletEntity(EntityType<? extends ThermoblasterBulletEntity> type, Level level) {
        super(type, level);
    }

    public ThermoblasterBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.THERMOBLASTER_BULLET.get(), owner, level);
    }

    @Override
    protected boolean shotgun() {
        return false;
    }

    public static ThermoblasterBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        // Power 1.3 becomes velocity 2.6 after the doubling in the full overload, with base damage
        // 1 and no knockback.
        return shoot(level, owner, random, 1.3F, 1.0D, 0);
    }

    public static ThermoblasterBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        // Pull is scaled by 1.3 and then doubled, so a full pull of 1.0 gives 2.6 and a half pull
        // gives 1.3.
        return shoot(level, owner, random, pullingPower * 1.3F, 1.0D, 0);
    }

    public static ThermoblasterBulletEntity shoot(
            Level level,
            LivingEntity owner,
            RandomSource random,
            float power,
            double damage,
            int knockback
    ) {
        ThermoblasterBulletEntity bullet = new ThermoblasterBulletEntity(owner, level);
        Vec3 view = owner.getViewVector(1.0F);
        bullet.shoot(view.x, view.y, view.z, power * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        // Sets the bullet alight for 100 seconds, far longer than its 40-tick lifetime.
        bullet.igniteForSeconds(100.0F);
        level.addFreshEntity(bullet);
        return bullet;
    }

    public static ThermoblasterBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        ThermoblasterBulletEntity bullet = new ThermoblasterBulletEntity(owner, owner.level());
        double targetDeltaX = target.getX() - owner.getX();
        // Same aim as NetBulletEntity.shoot: 1.1 below the target's eyes, measured from the
        // bullet's height, with the horizontal deltas taken from the owner.
        double targetDeltaY = target.getY() + target.getEyeHeight() - 1.1D - bullet.getY();
        double targetDeltaZ = target.getZ() - owner.getZ();
        double range = Math.hypot(targetDeltaX, targetDeltaZ);
        // Adds one fifth of the horizontal distance as lift, for example 2 at 10 blocks; velocity
        // is fixed at 2.6 with spread 12, and the bullet is ignited the same way.
        bullet.shoot(targetDeltaX, targetDeltaY + range * 0.2F, targetDeltaZ, 2.6F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(1.0D);
        bullet.setImpactKnockback(0.0D);
        bullet.setCritArrow(false);
        bullet.igniteForSeconds(100.0F);
        owner.level().addFreshEntity(bullet);
        return bullet;
    }
}
