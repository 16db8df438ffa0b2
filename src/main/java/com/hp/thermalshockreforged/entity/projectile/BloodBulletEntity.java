/*
 * Defines a gore projectile built on LegacyArrowEntity that has no gravity and a 40-tick lifetime,
 * and that emits one red orb particle per server tick. Static shoot helpers create it for a
 * shooter and aim it along the shooter's view or in an upward arc at a target. They then set
 * damage and knockback and add it to the level.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BloodBulletEntity extends LegacyArrowEntity {
	public BloodBulletEntity(EntityType<? extends BloodBulletEntity> entity, Level level) {
		super(entity, level);
		// Both constructors start knockback at 5, and the shoot helpers then overwrite it with
		// their own value.
		setImpactKnockback(5);
	}

	public BloodBulletEntity(LivingEntity shooter, Level level) {
		super(ProjectileContent.BLOOD_BULLET.get(), shooter, level, new ItemStack(MaterialContent.items().get("gore_projectile").get()));
		setImpactKnockback(5);
	}

	@Override
	protected boolean fliesWithoutGravity() {
		return true;
	}

	public void setSkillKnockback(double knockback) {
		setImpactKnockback(knockback);
	}

	@Override
	protected int lifetimeTicks() {
		return 40;
	}

	@Override
	protected ItemStack projectileItem() {
		return new ItemStack(MaterialContent.items().get("gore_projectile").get());
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			// A count of 1 with a near-zero spread places the particle right on the bullet's
			// current position.
			server.sendParticles(CavebloomerContent.RED_ORB.get(), getX(), getY(), getZ(), 1, 0.0001, 0.0001, 0.0001, 0);
		}
	}

	public static BloodBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
		// A strength of 0.1 becomes a launch speed of 0.2 after the doubling in the six-argument
		// shoot.
		return shoot(level, shooter, random, 0.1F, 5, 5);
	}

	public static BloodBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength) {
		// The caller's strength is scaled by 0.1 before doubling, so strength 1 gives speed 0.2
		// and strength 3 gives 0.6.
		return shoot(level, shooter, random, strength * 0.1F, 5, 5);
	}

	public static BloodBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength, double damage, int knockback) {
		BloodBulletEntity bullet = new BloodBulletEntity(shooter, level);
		Vec3 direction = shooter.getViewVector(1);
		bullet.shoot(direction.x, direction.y, direction.z, strength * 2, 0);
		bullet.setSilent(true);
		bullet.setCritArrow(false);
		bullet.setBaseDamage(damage);
		bullet.setImpactKnockback(knockback);
		level.addFreshEntity(bullet);
		return bullet;
	}

	public static BloodBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
		BloodBulletEntity bullet = new BloodBulletEntity(shooter, shooter.level());
		double dx = target.getX() - shooter.getX();
		// The absolute height of the target's eyes lowered by 1.1; the bullet's own Y is
		// subtracted in the shoot call below.
		double dy = target.getY() + target.getEyeHeight() - 1.1;
		double dz = target.getZ() - shooter.getZ();
		// The rise gets 0.2 per block of horizontal distance, so a target 10 blocks away adds 2 to
		// the vertical component. Speed is 0.2 and inaccuracy is 12.
		bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.20000000298023224, dz, 0.2F, 12);
		bullet.setSilent(true);
		bullet.setBaseDamage(5);
		bullet.setImpactKnockback(5);
		bullet.setCritArrow(false);
		shooter.level().addFreshEntity(bullet);
		return bullet;
	}
}
