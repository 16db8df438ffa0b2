/*
 * Creates and fires the gelshooter's projectile. The public two-argument constructor serves the
 * entity type factory, while shoot builds a bullet owned by the shooter, aims it at the target,
 * copies the shooter's attack damage into it and adds it to the world.
 */
package com.hp.thermalshockreforged.entity.growth;

import com.hp.thermalshockreforged.entity.projectile.GreenOrbBulletBase;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Green gel shot of the gelshooter, aimed at its target. */
public final class GelshooterBulletEntity extends GreenOrbBulletBase {
    public GelshooterBulletEntity(EntityType<? extends GelshooterBulletEntity> type, Level level) {
        super(type, level);
    }

    private GelshooterBulletEntity(LivingEntity shooter, Level level) {
        super(GrowthEntities.GELSHOOTER_BULLET.get(), shooter, level);
    }

    public static GelshooterBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
        GelshooterBulletEntity bullet = new GelshooterBulletEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        // Aims 1.1 below the target's eye level, measured from the bullet's own starting height.
        double dy = target.getY() + target.getEyeHeight() - 1.1 - bullet.getY();
        double dz = target.getZ() - shooter.getZ();
        // Raises the vertical aim by 0.2 per block of horizontal distance to lead the arc. For a
        // target 10 blocks away, dy grows by 2. The bullet flies at speed 1.4 with spread 12.
        bullet.shoot(dx, dy + Math.hypot(dx, dz) * 0.2F, dz, 1.4f, 12f);
        bullet.setSilent(true);
        // Damage follows the shooter's ATTACK_DAMAGE attribute at the moment of firing, so later
        // attribute changes do not alter bullets already in flight.
        bullet.setBaseDamage(shooter.getAttributeValue(Attributes.ATTACK_DAMAGE));
        bullet.setCritArrow(false);
        shooter.level().addFreshEntity(bullet);
        return bullet;
    }
}
