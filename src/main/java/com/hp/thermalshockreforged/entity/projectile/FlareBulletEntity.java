/*
 * Defines a flare projectile that deals bonus damage of the mod's THERM_IFRAME_BYPASS type to
 * entity types in the pyro_weak tag. Block hits and hits on non-player entities go through impact.
 * On the server, impact plays two sounds and an orange ring particle, applies the bonus to tagged
 * targets and discards the bullet after block hits. fireWeaponShot launches from above the shooter
 * along its look angle. The shoot helpers follow the other bullet types with flare speed, damage
 * and ignition.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class FlareBulletEntity extends LegacyArrowEntity {
	/**
	 * Entity types listed under thermal_shock_reforged:pyro_weak take an extra 6 damage in impact.
	 */
	private static final TagKey<EntityType<?>> PYRO_WEAK =
			TagKey.create(Registries.ENTITY_TYPE,
					ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak"));

	public FlareBulletEntity(EntityType<? extends FlareBulletEntity> entity, Level level) {
		super(entity, level);
	}

	public FlareBulletEntity(LivingEntity shooter, Level level) {
		super(ProjectileContent.FLARE_BULLET.get(), shooter, level, new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB)));
	}

	public static boolean fireWeaponShot(ServerLevel level, LivingEntity shooter) {
		// Built from the bare type, so the owner and start position are set by hand rather than by
		// the shooter constructor.
		FlareBulletEntity shot = new FlareBulletEntity(ProjectileContent.FLARE_BULLET.get(), level);
		shot.setOwner(shooter);
		// The shot starts 1.5 blocks above the shooter's feet.
		shot.setPos(shooter.getX(), shooter.getY() + 1.5, shooter.getZ());
		shot.setBaseDamage(2.0);
		shot.setImpactKnockback(0);
		shot.setSilent(true);
		shot.setCritArrow(false);
		Vec3 look = shooter.getLookAngle();
		// Speed is 1.3 and inaccuracy 0.15. The return value tells whether the level accepted the
		// entity.
		shot.shoot(look.x, look.y, look.z, 1.3F, 0.15F);
		return level.addFreshEntity(shot);
	}

	@Override
	protected ItemStack projectileItem() {
		return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		// Players still take the ordinary hit from super but get no sounds, ring or bonus damage.
		if (!(result.getEntity() instanceof Player)) {
			impact(blockPosition(), result.getEntity());
		}
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		impact(result.getBlockPos(), null);
	}

	private void impact(BlockPos pos, Entity target) {
		if (!(level() instanceof ServerLevel server)) {
			return;
		}
		server.playSound(null, pos, SoundEvents.GENERIC_HURT, SoundSource.NEUTRAL, 1, 1);
		server.playSound(null, pos, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1, 1);
		// Block hits center the ring 0.9 above the hit block's corner with a 0.05 spread. Entity
		// hits use the bullet's own position with no spread.
		server.sendParticles(ProjectileContent.ORANGE_RING_BLAST.get(),
				target == null ? pos.getX() : getX(),
				target == null ? pos.getY() + 0.9 : getY(),
				target == null ? pos.getZ() : getZ(),
				1,
				target == null ? 0.05 : 0,
				target == null ? 0.05 : 0,
				target == null ? 0.05 : 0,
				0);
		if (target != null && target.getType().is(PYRO_WEAK)) {
			// These 6 points come on top of the base damage already dealt by super.onHitEntity.
			target.hurt(new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6F);
		}
		if (target == null) {
			// Only block hits discard the bullet here; after entity hits, its removal is left to
			// super.onHitEntity.
			discard();
		}
	}

	public static FlareBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
		// A strength of 0.7 becomes speed 1.4 after doubling, with base damage 1 and no knockback.
		return shoot(level, shooter, random, 0.7F, 1.0, 0);
	}

	public static FlareBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength) {
		return shoot(level, shooter, random, strength * 0.7F, 1.0, 0);
	}

	public static FlareBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float strength, double damage, int knockback) {
		FlareBulletEntity bullet = new FlareBulletEntity(shooter, level);
		Vec3 direction = shooter.getViewVector(1);
		bullet.shoot(direction.x, direction.y, direction.z, strength * 2, 0);
		bullet.setSilent(true);
		bullet.setCritArrow(false);
		bullet.setBaseDamage(damage);
		bullet.setImpactKnockback(knockback);
		// Sets the bullet itself alight for 100 seconds; fireWeaponShot does not do this.
		bullet.igniteForSeconds(100);
		level.addFreshEntity(bullet);
		return bullet;
	}

	public static FlareBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
		FlareBulletEntity bullet = new FlareBulletEntity(shooter, shooter.level());
		double dx = target.getX() - shooter.getX();
		double dy = target.getY() + target.getEyeHeight() - 1.1;
		double dz = target.getZ() - shooter.getZ();
		// The rise gets 0.2 per block of horizontal distance, as in the other bullets, here at
		// speed 1.4 and inaccuracy 12.
		bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.20000000298023224, dz, 1.4F, 12);
		bullet.setSilent(true);
		bullet.setBaseDamage(1.0);
		bullet.setImpactKnockback(0.0);
		bullet.setCritArrow(false);
		bullet.igniteForSeconds(100);
		shooter.level().addFreshEntity(bullet);
		return bullet;
	}
}
