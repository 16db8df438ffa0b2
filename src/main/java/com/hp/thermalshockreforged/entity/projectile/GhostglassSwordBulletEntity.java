/*
 * Defines the ghostglass sword's green orb projectile on top of GreenOrbBulletBase. Static helpers
 * launch it and play the mod's ghostbullet sound at the shooter's block. The view-aimed helpers
 * raise the sound's pitch with strength, while the targeted helper arcs the shot toward the target
 * with a fixed pitch range.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GhostglassSwordBulletEntity extends GreenOrbBulletBase {
	public GhostglassSwordBulletEntity(EntityType<? extends GhostglassSwordBulletEntity> entity, Level level) {
		super(entity, level);
	}

	public GhostglassSwordBulletEntity(LivingEntity shooter, Level level) {
		super(ProjectileContent.GHOSTGLASS_SWORD_BULLET.get(), shooter, level);
		// Only the shooter constructor sets knockback to 1; the type constructor leaves it to
		// GreenOrbBulletBase.
		setImpactKnockback(1);
	}

	public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
		// Strength 0.7 is passed on unchanged, which gives speed 1.4 and adds 0.35 to the sound
		// pitch.
		return shoot(level, shooter, random, 0.7F, 2.0, 1);
	}

	public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength) {
		return shoot(level, shooter, random, strength * 0.7F, 2.0, 1);
	}

	public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength, double damage, int knockback) {
		GhostglassSwordBulletEntity bullet = new GhostglassSwordBulletEntity(shooter, level);
		Vec3 direction = shooter.getViewVector(1);
		bullet.shoot(direction.x, direction.y, direction.z, strength * 2, 0);
		bullet.setSilent(true);
		bullet.setCritArrow(false);
		bullet.setBaseDamage(damage);
		bullet.setImpactKnockback(knockback);
		level.addFreshEntity(bullet);
		// Pitch is 1/(r*0.5+1) plus half the strength, with r in [0,1). For strength 0.7 it is
		// 1.35 when r is 0 and about 1.017 as r nears 1.
		level.playSound(null, shooter.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1, 1.0F / (random.nextFloat() * 0.5F + 1) + strength / 2.0F);
		return bullet;
	}

	public static GhostglassSwordBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
		GhostglassSwordBulletEntity bullet = new GhostglassSwordBulletEntity(shooter, shooter.level());
		double dx = target.getX() - shooter.getX();
		double dy = target.getY() + target.getEyeHeight() - 1.1;
		double dz = target.getZ() - shooter.getZ();
		// The rise gets 0.2 per block of horizontal distance, so a target 5 blocks away adds 1.
		// Speed is 1.4 and inaccuracy is 12.
		bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.20000000298023224, dz, 1.4F, 12);
		bullet.setSilent(true);
		bullet.setBaseDamage(2);
		bullet.setImpactKnockback(1);
		bullet.setCritArrow(false);
		shooter.level().addFreshEntity(bullet);
		// This pitch has no strength term and lies between about 0.67 and 1.
		shooter.level().playSound(null, shooter.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1, 1.0F / (shooter.getRandom().nextFloat() * 0.5F + 1));
		return bullet;
	}
}
