/*
 * An entity that fires three ice bullets from a frostilyte gunner toward a target, after an
 * initial countdown and then at fixed intervals. submit records the caster, target, positions,
 * dimension and damage, and spawns the volley at the caster. Each tick it re-reads the caster and
 * target if they are loaded and schedules an end-of-tick task. The countdown, aiming and firing
 * all happen in that task. All state is saved, so a volley resumes after reload, with counters
 * clamped and corrupt vectors ending it. It discards itself after the last shot, when its level
 * differs from the recorded dimension, or when the caster is found in another level.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GunnerVolleyEntity extends Entity implements ServerEndTickTask {

	/**
	 * PAUSE is the countdown between shots, LIMIT the number of shots, and MAX_DAMAGE keeps damage
	 * within float range.
	 */
	private static final int PAUSE = 5;
	private static final int LIMIT = 3;
	private static final double MAX_DAMAGE = Float.MAX_VALUE;

	private UUID caster;
	private UUID target;
	private Vec3 targetEyes = Vec3.ZERO;
	private Vec3 muzzle = Vec3.ZERO;
	private Vec3 look = new Vec3(0.0D, 0.0D, 1.0D);
	private BlockPos soundOrigin = BlockPos.ZERO;
	/**
	 * Dimension id recorded at submit; tick and endTick compare it with the current level to stop
	 * a volley that has left its dimension.
	 */
	private String dimension = "";
	private double damage = 5.0D;
	/**
	 * The first countdown is 11 steps (PAUSE + 6); later shots reset it to PAUSE.
	 */
	private int remaining = PAUSE + 6;
	private int fired;

	public GunnerVolleyEntity(EntityType<? extends GunnerVolleyEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/**
	 * Returns false if the entity cannot be created or the level rejects it; aim and damage are
	 * captured before it is added, so the first shot has valid values.
	 */
	public static boolean submit(ServerLevel level, FrostilyteGunnerEntity caster, LivingEntity target) {
		GunnerVolleyEntity volley = SanctumContent.GUNNER_VOLLEY.get().create(level);
		if (volley == null) {
			return false;
		}
		volley.caster = caster.getUUID();
		volley.target = target.getUUID();
		volley.targetEyes = target.getEyePosition();
		volley.soundOrigin = target.blockPosition();
		volley.dimension = level.dimension().location().toString();
		volley.capture(caster);
		volley.setPos(caster.position());
		return level.addFreshEntity(volley);
	}

	private void capture(FrostilyteGunnerEntity caster) {
		this.muzzle = caster.getEyePosition();
		this.look = caster.getLookAngle();
		double attack = caster.getAttributeValue(Attributes.ATTACK_DAMAGE);
		// Non-finite attack damage becomes 0 and the rest is clamped to [0, MAX_DAMAGE]; for
		// example 7.5 stays 7.5, -3 becomes 0 and NaN becomes 0.
		this.damage = Double.isFinite(attack) ? Math.clamp(attack, 0.0D, MAX_DAMAGE) : 0.0D;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		// The volley never follows its entity through a portal; the dimension checks cover any
		// other way it changes level.
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Reschedules the end-of-tick task when the volley is added or reloaded, unless it is
		// already finished.
		if (this.caster != null && this.fired < LIMIT && this.level() instanceof ServerLevel serverLevel) {
			ServerEndTickTasks.schedule(serverLevel, this.getUUID());
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (!(this.level() instanceof ServerLevel serverLevel)) {
			return;
		}
		if (this.caster == null || this.fired >= LIMIT
				|| !this.dimension.equals(serverLevel.dimension().location().toString())) {
			this.discard();
			return;
		}
		Entity target = this.target == null ? null : serverLevel.getEntity(this.target);
		if (target != null) {
			this.targetEyes = target.getEyePosition();
		}
		// While the caster is loaded, the volley follows it and refreshes muzzle, look and damage;
		// otherwise it keeps the last captured values.
		if (serverLevel.getEntity(this.caster) instanceof FrostilyteGunnerEntity caster) {
			this.capture(caster);
			this.setPos(caster.position());
		}
		ServerEndTickTasks.schedule(serverLevel, this.getUUID());
	}

	@Override
	public void endTick(ServerLevel level) {
		if (this.isRemoved() || this.caster == null || this.fired >= LIMIT
				|| !this.dimension.equals(level.dimension().location().toString())) {
			return;
		}
		// Counts down once per call; with the initial 11, the first shot happens on the 11th call
		// and later shots every 5.
		if (--this.remaining > 0) {
			ServerEndTickTasks.schedule(level, this.getUUID());
			return;
		}

		// The caster has moved to another dimension: stop the volley.
		if (level.getEntity(this.caster) == null) {
			for (ServerLevel other : level.getServer().getAllLevels()) {
				if (other != level && other.getEntity(this.caster) != null) {
					this.fired = LIMIT;
					this.discard();
					return;
				}
			}
		}

		// The shot is counted before the bullet is built, so a failed bullet creation still uses
		// up one of the three shots.
		this.fired++;
		this.remaining = PAUSE;
		Entity target = this.target == null ? null : level.getEntity(this.target);
		if (target != null) {
			this.targetEyes = target.getEyePosition();
		}
		if (level.getEntity(this.caster) instanceof FrostilyteGunnerEntity caster) {
			// Turning the caster toward the target before capture makes the captured look vector
			// point at the target's eyes.
			caster.lookAt(EntityAnchorArgument.Anchor.EYES, this.targetEyes);
			this.capture(caster);
		} else {
			// Without a loaded caster, aim falls back to the stored muzzle; a near-zero direction
			// keeps the previous look rather than normalizing a zero vector.
			Vec3 direction = this.targetEyes.subtract(this.muzzle);
			if (direction.lengthSqr() > 1.0E-12D) {
				this.look = direction.normalize();
			}
		}

		// The sound plays at the target's block position from submit time, which is never updated.
		level.playSound(null, this.soundOrigin,
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "hailfire")),
				SoundSource.HOSTILE, 1.0F, 1.0F);
		IceBulletEntity bullet = IceContent.ICE_BULLET.get().create(level);
		if (bullet != null) {
			bullet.configureUnowned(this.caster, this.damage);
			bullet.setPos(this.muzzle);
			// Speed 1.25 with zero inaccuracy, so the bullet flies exactly along the captured
			// look.
			bullet.shoot(this.look.x, this.look.y, this.look.z, 1.25F, 0.0F);
			level.addFreshEntity(bullet);
		}
		if (this.fired >= LIMIT) {
			this.discard();
		} else {
			ServerEndTickTasks.schedule(level, this.getUUID());
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (this.caster != null) {
			tag.putUUID("GunnerCaster", this.caster);
		}
		if (this.target != null) {
			tag.putUUID("GunnerTarget", this.target);
		}
		tag.putDouble("GunnerTargetX", this.targetEyes.x);
		tag.putDouble("GunnerTargetY", this.targetEyes.y);
		tag.putDouble("GunnerTargetZ", this.targetEyes.z);
		tag.putDouble("GunnerMuzzleX", this.muzzle.x);
		tag.putDouble("GunnerMuzzleY", this.muzzle.y);
		tag.putDouble("GunnerMuzzleZ", this.muzzle.z);
		tag.putDouble("GunnerLookX", this.look.x);
		tag.putDouble("GunnerLookY", this.look.y);
		tag.putDouble("GunnerLookZ", this.look.z);
		tag.putLong("GunnerSoundOrigin", this.soundOrigin.asLong());
		tag.putString("GunnerDimension", this.dimension);
		tag.putDouble("GunnerDamage", this.damage);
		tag.putInt("GunnerRemaining", this.remaining);
		tag.putInt("GunnerFired", this.fired);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		this.caster = tag.hasUUID("GunnerCaster") ? tag.getUUID("GunnerCaster") : null;
		this.target = tag.hasUUID("GunnerTarget") ? tag.getUUID("GunnerTarget") : null;
		this.targetEyes = new Vec3(tag.getDouble("GunnerTargetX"), tag.getDouble("GunnerTargetY"),
				tag.getDouble("GunnerTargetZ"));
		this.muzzle = new Vec3(tag.getDouble("GunnerMuzzleX"), tag.getDouble("GunnerMuzzleY"),
				tag.getDouble("GunnerMuzzleZ"));
		this.look = new Vec3(tag.getDouble("GunnerLookX"), tag.getDouble("GunnerLookY"),
				tag.getDouble("GunnerLookZ"));
		this.soundOrigin = BlockPos.of(tag.getLong("GunnerSoundOrigin"));
		this.dimension = tag.getString("GunnerDimension");
		double loadedDamage = tag.getDouble("GunnerDamage");
		this.damage = Double.isFinite(loadedDamage) ? Math.clamp(loadedDamage, 0.0D, MAX_DAMAGE) : 0.0D;
		// Saved countdowns are clamped to 1..11, so a stored 0 or negative value fires on the next
		// call instead of never reaching zero.
		this.remaining = Math.clamp(tag.getInt("GunnerRemaining"), 1, PAUSE + 6);
		// Clamping fired to 0..LIMIT keeps a bad save from firing extra shots.
		this.fired = Math.clamp(tag.getInt("GunnerFired"), 0, LIMIT);
		// Corrupt vectors end the volley instead of firing in an invalid direction.
		if (!finite(this.targetEyes) || !finite(this.muzzle) || !finite(this.look)) {
			this.fired = LIMIT;
		}
	}

	/**
	 * True only when all three components are neither NaN nor infinite.
	 */
	private static boolean finite(Vec3 vector) {
		return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
	}
}
