/*
 * Performs a lanternbearer's death blast as a short-lived server entity that counts steps, pulses
 * explosion particles and a sound, and then detonates. submit spawns the entity, arms it and plays
 * the first pulse. onAddedToLevel and each tick queue its UUID with ServerEndTickTasks, the
 * scheduler for the endTick callback this class implements. endTick advances a counter to 24,
 * pulsing on the way, then disarms the entity, removes it and explodes with damage scaled from the
 * bearer's attack. The counter, the armed flag and the scale are saved, so a reload resumes the
 * countdown.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LanternDeathEntity extends Entity implements ServerEndTickTask {
	private int elapsed;
	private boolean armed;
	private double damageScale = 1.0D;

	public LanternDeathEntity(EntityType<? extends LanternDeathEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
	}

	/**
	 * The scale is attackDamage / 3, so the bearer's base attack of 3 gives 1.0 (vanilla blast
	 * damage), and an attack of 6 doubles it. Non-finite input gives 0, and the clamp caps the
	 * scale at one million.
	 */
	static void submit(ServerLevel level, Vec3 position, double attackDamage) {
		LanternDeathEntity task = GazeContent.LANTERN_DEATH.get().create(level);
		if (task == null)
			return;
		task.setPos(position);
		// armed must be set before addFreshEntity, because onAddedToLevel checks it to schedule
		// the first callback.
		task.armed = true;
		task.damageScale = Double.isFinite(attackDamage) ? Math.clamp(attackDamage / 3.0D, 0.0D, 1_000_000.0D) : 0.0D;
		// Stops unless the level both accepted the entity and maps this UUID to this very
		// instance, so pulsing only happens for the entity that is actually in the level.
		if (!level.addFreshEntity(task) || level.getEntity(task.getUUID()) != task) {
			ThermalShockReforged.LOGGER.debug("Lanternbearer death task submission rejected at {}", position);
			return;
		}
		task.pulse(level);
	}

	private void pulse(ServerLevel level) {
		// Broadcasts one explosion particle spread over half a block, plus the mod's death sound
		// at volume 1 and pitch 3.
		level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 1, 0.5, 0.5, 0.5, 0.0);
		level.playSound(null, BlockPos.containing(position()),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "mob_death_explode")), SoundSource.HOSTILE,
				1.0F, 3.0F);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Only armed instances schedule themselves. A disarmed instance loaded from a save is
		// discarded on its next tick instead.
		if (this.armed && level() instanceof ServerLevel server)
			ServerEndTickTasks.schedule(server, getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			if (this.armed)
				ServerEndTickTasks.schedule(server, getUUID());
			else
				discard();
		}
	}

	@Override
	public void endTick(ServerLevel level) {
		if (!this.armed || isRemoved())
			return;
		// The chunk check applies only when elapsed is 23, the step that would reach 24 and
		// detonate, so earlier steps never wait. The blast is retried each end tick until the
		// chunks within 8 blocks horizontally are loaded.
		BlockPos anchor = blockPosition();
		// Hold the final blast until the surrounding chunks are loaded.
		if (this.elapsed >= 23 && !level.hasChunksAt(anchor.getX() - 8, anchor.getZ() - 8, anchor.getX() + 8, anchor.getZ() + 8)) {
			ServerEndTickTasks.schedule(level, getUUID());
			return;
		}
		this.elapsed++;
		// Pulses when elapsed is 4, 8, 12 and 16. With the pulse from submit that makes five,
		// followed by a quiet stretch until 24.
		if (this.elapsed <= 16 && this.elapsed % 4 == 0)
			this.pulse(level);
		if (this.elapsed < 24) {
			ServerEndTickTasks.schedule(level, getUUID());
			return;
		}
		// Disarming and discarding before the blast makes any later tick or endTick return early,
		// so the entity cannot explode twice.
		this.armed = false;
		Vec3 origin = position();
		discard();
		// Vanilla explosion damage, scaled by the bearer's attack damage.
		ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
			@Override
			public float getEntityDamageAmount(Explosion explosion, Entity target) {
				// This is the vanilla entity-damage formula. With radius 3 the diameter is 6, and
				// a fully exposed target at the centre has exposure 1, giving (1 + 1) / 2 * 7 * 6
				// + 1 = 43. That value is truncated to an int and then multiplied by damageScale,
				// so an attack of 6 yields 86.
				float diameter = explosion.radius() * 2.0F;
				double exposure = (1.0D - Math.sqrt(target.distanceToSqr(explosion.center())) / diameter)
						* Explosion.getSeenPercent(explosion.center(), target);
				int originalDamage = (int)((exposure * exposure + exposure) / 2.0D * 7.0D * diameter + 1.0D);
				return (float)(originalDamage * LanternDeathEntity.this.damageScale);
			}

			@Override
			public float getKnockbackMultiplier(Entity target) {
				// Knockback is 1 minus knockback resistance, so a fully resistant living target is
				// not pushed, while non-living entities take full knockback.
				return target instanceof LivingEntity living
						? (float)(1.0D - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE))
						: 1.0F;
			}
		};
		// The blast has no causing entity, a radius of 3 and no fire. The MOB interaction leaves
		// block damage to the mob-griefing rule.
		level.explode(null, null, calculator, origin, 3.0F, false, Level.ExplosionInteraction.MOB);
		level.sendParticles(ParticleTypes.FLAME, origin.x, origin.y, origin.z, 25, 1.0, 1.0, 1.0, 1.0);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.putInt("Elapsed", this.elapsed);
		tag.putBoolean("Armed", this.armed);
		tag.putDouble("DamageScale", this.damageScale);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// Clamped to 0..24 so saved data cannot place the counter outside the countdown.
		// damageScale gets the same finite and range check as submit.
		this.elapsed = Math.clamp(tag.getInt("Elapsed"), 0, 24);
		this.armed = tag.getBoolean("Armed");
		double saved = tag.getDouble("DamageScale");
		this.damageScale = Double.isFinite(saved)
				? Math.clamp(saved, 0.0D, 1_000_000.0D)
				: 0.0D;
	}
}
