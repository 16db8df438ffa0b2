/*
 * A projectile based on GreenOrbBulletBase that never affects magnetite entities and also applies
 * its green effects to a player who touches it. It has two families of static shoot helpers. One
 * fires along the shooter's view vector with a given speed; the other aims at a target with an
 * upward arc. Each builds a silent, non-critical bullet with the given damage and knockback, adds
 * it to the level, and plays the "ghostbullet" sound at the shooter.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import com.hp.thermalshockreforged.entity.projectile.GreenOrbBulletBase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MagnetiteBulletEntity extends GreenOrbBulletBase {
    public MagnetiteBulletEntity(EntityType<? extends MagnetiteBulletEntity> type, Level level) {
        super(type, level);
    }

    public MagnetiteBulletEntity(EntityType<? extends MagnetiteBulletEntity> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    @Override protected boolean affects(Entity entity) {
        // Excludes null and every magnetite, so bullets fired by one magnetite do not hit its own
        // kind.
        return entity != null && !(entity instanceof MagnetiteEntity);
    }

    @Override protected boolean discardAfterEntityEffects() {
        return false;
    }

    @Override public void playerTouch(Player player) {
        super.playerTouch(player);
        // After the base touch handling, green effects are applied at the bullet's position, with
        // the true flag.
        applyGreenEffects(player, position(), true);
    }

    public static MagnetiteBulletEntity shoot(Level level, LivingEntity source, RandomSource random) {
        // The defaults give a launch speed of 0.7 × 2 = 1.4, with 2 damage and knockback 1.
        return shoot(level, source, random, 0.7F, 2.0D, 1);
    }

    public static MagnetiteBulletEntity shoot(Level level, LivingEntity source, RandomSource random, float strength) {
        // Strength scales the speed: a strength of 0.5 gives velocity 0.35 and a launch speed of
        // 0.7.
        return shoot(level, source, random, strength * 0.7F, 2.0D, 1);
    }

    public static MagnetiteBulletEntity shoot(Level level, LivingEntity source, RandomSource random, float velocity, double damage, int knockback) {
        MagnetiteBulletEntity bullet = new MagnetiteBulletEntity(MagnetiteContent.BULLET.get(), source, level);
        Vec3 view = source.getViewVector(1.0F);
        // Zero inaccuracy, so the bullet flies exactly along the view vector at twice the given
        // velocity.
        bullet.shoot(view.x, view.y, view.z, velocity * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.setCritArrow(false);
        level.addFreshEntity(bullet);
        // The pitch is 1/(r×0.5+1) for a random r in [0,1), plus velocity/2. For velocity 0.7 this
        // is between about 1.02 and 1.35.
        level.playSound(null, source.getX(), source.getY(), source.getZ(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")),
                SoundSource.PLAYERS, 1.0F, 1.0F / (random.nextFloat() * 0.5F + 1.0F) + velocity / 2.0F);
        return bullet;
    }

    public static MagnetiteBulletEntity shoot(LivingEntity source, LivingEntity target) {
        return shoot(source, target, 2.0D, 1.0D);
    }

    public static MagnetiteBulletEntity shoot(LivingEntity source, LivingEntity target, double damage, double knockback) {
        MagnetiteBulletEntity bullet = new MagnetiteBulletEntity(MagnetiteContent.BULLET.get(), source, source.level());
        double dx = target.getX() - source.getX();
        // dy is still an absolute height: the target's eye level minus 1.1. The shoot call below
        // turns it into an offset from the bullet.
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - source.getZ();
        // The extra lift grows with horizontal distance to arc over the drop. At 10 blocks it aims
        // 2 blocks higher. Speed is 1.4, with an inaccuracy of 12.
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.setCritArrow(false);
        source.level().addFreshEntity(bullet);
        source.level().playSound(null, source.getX(), source.getY(), source.getZ(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")),
                SoundSource.PLAYERS, 1.0F, 1.0F / (source.getRandom().nextFloat() * 0.5F + 1.0F));
        return bullet;
    }
}
