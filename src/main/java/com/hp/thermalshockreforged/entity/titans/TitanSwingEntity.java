/*
 * Runs a titan's delayed swing as a short-lived invisible entity. submit records the caster, the
 * victim, where the victim stood and the damage, then spawns the swing at the caster. Each tick
 * the swing follows the caster and queues itself as an end-of-tick task, and endTick counts the
 * wait. On the twentieth counted run it tells the caster to play "bigswing2", plays the impact
 * effects and hurts the victim only if it has barely moved. Saved state lets a pending swing
 * survive a reload, and a reload that yields inconsistent state disarms it so the next tick
 * deletes it.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TitanSwingEntity extends Entity implements ServerEndTickTask {
	/**
	 * getHolderOrThrow at strike time throws if this damage type is not present in the registry.
	 */
	private static final ResourceKey<DamageType> DAMAGE =
			ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));

	private UUID caster;
	private UUID target;
	/**
	 * Used together with originalPlayerTarget so that a player entity with the same UUID but a
	 * different entity object is not hit.
	 */
	private int targetEntityId;
	private boolean targetPlayer;
	/**
	 * Held weakly and never saved, so it is null after a reload; a loaded player-target swing then
	 * fails the identity check and cannot hit.
	 */
	private WeakReference<LivingEntity> originalPlayerTarget;
	private Vec3 targetOrigin = Vec3.ZERO;
	private double damage;
	private int elapsed;
	private boolean mantle;
	/**
	 * True only after submit or a load that passed every check in readAdditionalSaveData; it gates
	 * scheduling and the strike.
	 */
	private boolean armed;

	public TitanSwingEntity(final EntityType<? extends TitanSwingEntity> type, final Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/**
	 * Returns false if the entity type cannot create an instance, else whether the level accepted
	 * the swing. Damage is attack × the per-kind multiplier, e.g. 10 × 1.5 = 15.
	 */
	public static boolean submit(final ServerLevel server, final SkeletalTitanEntity owner, final LivingEntity victim) {
		final TitanSwingEntity swing = TitanContent.SWING.get().create(server);
		if (swing == null) return false;
		swing.caster = owner.getUUID();
		swing.target = victim.getUUID();
		swing.targetEntityId = victim.getId();
		swing.targetPlayer = victim instanceof Player;
		if (swing.targetPlayer) {
			swing.originalPlayerTarget = new WeakReference<>(victim);
		}
		swing.targetOrigin = victim.position();
		swing.mantle = owner.kind() == SkeletalTitanEntity.Kind.MANTLE;
		final double attack = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
		final double multiplier = TitanCombatConfig.SWING_MULTIPLIER[owner.kind().ordinal()].get();
		swing.damage = finiteDamage(attack * multiplier);
		swing.setPos(owner.position());
		// Must be set before addFreshEntity, because onAddedToLevel only schedules armed swings.
		swing.armed = true;
		return server.addFreshEntity(swing);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean canChangeDimensions(final Level from, final Level to) {
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		if (this.armed && this.level() instanceof final ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
	}

	private SkeletalTitanEntity caster(final ServerLevel server) {
		return this.caster != null && server.getEntity(this.caster) instanceof final SkeletalTitanEntity owner ? owner : null;
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level() instanceof final ServerLevel server) {
			// Swings loaded disarmed are removed on their first server tick.
			if (!this.armed) {
				this.discard();
				return;
			}
			final SkeletalTitanEntity owner = this.caster(server);
			// If the caster cannot be found in this level, the swing stays where it last was.
			if (owner != null) this.setPos(owner.position());
			ServerEndTickTasks.schedule(server, this.getUUID());
		}
	}

	@Override
	public void endTick(final ServerLevel server) {
		if (!this.armed || this.isRemoved()) return;
		// elapsed goes 1…19 with a reschedule each time, and the twentieth run strikes; a swing
		// loaded with 19 strikes on its next run.
		if (++this.elapsed < 20) {
			ServerEndTickTasks.schedule(server, this.getUUID());
			return;
		}
		// Disarming first makes any further endTick call return at once.
		this.armed = false;
		final SkeletalTitanEntity owner = this.caster(server);
		if (owner != null) {
			this.setPos(owner.position());
			owner.triggerProcedure("bigswing2");
		} else {
			// The caster moved to another dimension: cancel the swing instead of striking.
			for (final ServerLevel other : server.getServer().getAllLevels()) {
				if (other != server && this.caster != null && other.getEntity(this.caster) != null) {
					this.discard();
					return;
				}
			}
		}
		server.playSound(null, BlockPos.containing(this.targetOrigin), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1.0F, 1.0F);
		server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY(), this.getZ(), 30, 3.0, 0.0, 3.0, 0.0);
		// The victim must not be the caster, must be alive, must be within 1.7 blocks of where it
		// stood at submit and within 4 blocks of the swing (squared distance 16). Players must
		// also be the same entity id and object.
		if (this.target != null && !this.target.equals(this.caster)
				&& server.getEntity(this.target) instanceof final LivingEntity entity
				&& (!this.targetPlayer || entity.getId() == this.targetEntityId && this.originalPlayerTarget != null && this.originalPlayerTarget.get() == entity)
				&& entity.isAlive() && entity.position().distanceTo(this.targetOrigin) <= 1.7 && entity.distanceToSqr(this.position()) <= 16.0) {
			if (this.damage > 0.0D)
				entity.hurt(new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE)), (float) this.damage);
			if (this.mantle) {
				entity.igniteForSeconds(5.0F);
				server.sendParticles(ParticleTypes.FLAME, this.targetOrigin.x, this.targetOrigin.y, this.targetOrigin.z, 18, 1.0, 1.0, 1.0, 0.0);
			}
		}
		this.discard();
	}

	/**
	 * NaN and infinities become 0, negatives become 0, and values are capped at Float.MAX_VALUE so
	 * the float cast in the strike stays finite.
	 */
	private static double finiteDamage(final double value) {
		return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
	}

	@Override
	protected void addAdditionalSaveData(final CompoundTag tag) {
		if (this.caster != null) tag.putUUID("TitanSwingCaster", this.caster);
		if (this.target != null) tag.putUUID("TitanSwingTarget", this.target);
		tag.putInt("TitanSwingTargetEntityId", this.targetEntityId);
		tag.putBoolean("TitanSwingTargetPlayer", this.targetPlayer);
		tag.putDouble("TitanSwingTargetX", this.targetOrigin.x);
		tag.putDouble("TitanSwingTargetY", this.targetOrigin.y);
		tag.putDouble("TitanSwingTargetZ", this.targetOrigin.z);
		tag.putDouble("TitanSwingDamage", this.damage);
		tag.putInt("TitanSwingElapsed", this.elapsed);
		tag.putBoolean("TitanSwingMantle", this.mantle);
		tag.putBoolean("TitanSwingArmed", this.armed);
	}

	@Override
	protected void readAdditionalSaveData(final CompoundTag tag) {
		this.caster = tag.hasUUID("TitanSwingCaster") ? tag.getUUID("TitanSwingCaster") : null;
		this.target = tag.hasUUID("TitanSwingTarget") ? tag.getUUID("TitanSwingTarget") : null;
		this.targetEntityId = tag.getInt("TitanSwingTargetEntityId");
		// A missing flag counts as a player target, which together with the null reference means
		// such a swing cannot hit.
		this.targetPlayer = !tag.contains("TitanSwingTargetPlayer") || tag.getBoolean("TitanSwingTargetPlayer");
		this.originalPlayerTarget = null;
		this.targetOrigin = new Vec3(tag.getDouble("TitanSwingTargetX"), tag.getDouble("TitanSwingTargetY"), tag.getDouble("TitanSwingTargetZ"));
		this.damage = finiteDamage(tag.getDouble("TitanSwingDamage"));
		this.elapsed = Math.clamp(tag.getInt("TitanSwingElapsed"), 0, 20);
		this.mantle = tag.getBoolean("TitanSwingMantle");
		// A swing is re-armed only if both UUIDs exist, fewer than 20 runs have elapsed and the
		// stored origin is finite.
		this.armed = tag.getBoolean("TitanSwingArmed") && this.caster != null && this.target != null && this.elapsed < 20
				&& Double.isFinite(this.targetOrigin.x) && Double.isFinite(this.targetOrigin.y) && Double.isFinite(this.targetOrigin.z);
	}
}
