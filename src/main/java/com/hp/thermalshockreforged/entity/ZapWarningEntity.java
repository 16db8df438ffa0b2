/*
 * Marks where a zap will strike and hands the actual blast to a ZapDetonationEntity. The origin
 * position and dimension are recorded once on the server, and a single particle is emitted. Each
 * server tick the warning tries to submit one detonation task carrying its origin, caster, damage
 * and countdown. If submission fails, it waits 20 ticks before trying again. The warning and the
 * task refer to each other only by UUID. The task reports back through completeDetonation, after
 * which the warning marks itself committed and discards itself on its next tick. Removal for most
 * reasons cancels the task, and all state, including legacy tag layouts, is restored on load.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class ZapWarningEntity extends AttackCarrierBody {
	private UUID caster;
	/**
	 * The fallback damage used when nothing configures it. finalizeSpawn reapplies it for warnings
	 * that were never configured.
	 */
	private double damage = 10.0D;
	/**
	 * Countdown steps handed to the detonation task. It is zeroed once a task owns the countdown.
	 */
	private int remainingTicks = 20;
	private UUID detonationTask;
	/**
	 * Ticks left before the next submission attempt. It is counted down in tick before each
	 * attempt.
	 */
	private int submissionRetry;
	private boolean ignoreCaster;
	private boolean damageConfigured;
	private boolean initialized;
	private boolean emitted;
	/**
	 * Once true, the detonation has finished or been abandoned, and the next server tick discards
	 * this warning.
	 */
	private boolean committed;
	private Vec3 origin = Vec3.ZERO;
	private String originDimension = "";

	public ZapWarningEntity(EntityType<? extends ZapWarningEntity> type, Level level) {
		super(type, level);
	}

	/**
	 * Only the first call applies, because a known caster or a committed warning makes later calls
	 * return. Damage is the owner's attack damage times the multiplier, so 4 × 2.5 gives 10.
	 */
	public void arm(LivingEntity owner, double damageMultiplier) {
		if (caster != null || committed) return;

		configureDamage(owner.getUUID(), owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier);
		initialize();
	}

	private void configureDamage(UUID owner, double value) {
		caster = owner;
		damage = Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
		damageConfigured = true;
		// If a task was already submitted and is loaded, it receives the new caster and damage
		// along with the current ignoreCaster.
		if (detonationTask != null && level() instanceof ServerLevel server
				&& server.getEntity(detonationTask) instanceof ZapDetonationEntity task) {
			task.configure(caster, damage, ignoreCaster);
		}
	}

	public static ZapWarningEntity spawn(
			ServerLevel level,
			BlockPos pos,
			UUID owner,
			double damage,
			boolean ignoreCaster
	) {
		ZapWarningEntity zap = ModEntities.ZAP.get().create(level);
		if (zap == null) return null;
		// Damage is configured before finalizeMobSpawn so that finalizeSpawn keeps it rather than
		// resetting it to 10. The position is set before that call so initialize records the
		// block-centred spot.
		zap.configureDamage(owner, damage);
		zap.ignoreCaster = ignoreCaster;
		zap.moveTo(
				pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
				Mth.wrapDegrees(level.random.nextFloat() * 360.0F),
				0.0F
		);
		zap.yHeadRot = zap.getYRot();
		zap.yBodyRot = zap.getYRot();
		EventHooks.finalizeMobSpawn(
				zap, level, level.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
		// finalizeSpawn is expected to have initialized the warning. Any spawn that is cancelled,
		// removed or uninitialized is discarded and null is returned.
		if (!zap.initialized || zap.isSpawnCancelled() || zap.isRemoved()) {
			zap.discard();
			return null;
		}
		if (!level.addFreshEntity(zap)) {
			zap.discard();
			return null;
		}
		return zap;
	}

	private void initialize() {
		// This runs once and only on the server. Origin and dimension stay fixed afterwards. The
		// separate emitted flag keeps a reloaded warning from sending the particle again.
		if (initialized || !(level() instanceof ServerLevel server)) return;
		initialized = true;
		origin = position();
		originDimension = server.dimension().location().toString();
		if (!emitted) {
			emitted = true;
			server.sendParticles(ModEntities.ZAP_PARTICLE.get(),
					origin.x, origin.y, origin.z,
					0, 0.0D, 0.0D, 0.0D, 1.0D);
		}
	}

	@Override
	public SpawnGroupData finalizeSpawn(
			ServerLevelAccessor level,
			DifficultyInstance difficulty,
			MobSpawnType reason,
			SpawnGroupData data
	) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
		// Damage is reset to the 10 default only when neither spawn nor arm configured it.
		if (!initialized && !damageConfigured) damage = 10.0D;
		initialize();
		return result;
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel server)) return;
		if (committed) {
			discard();
			return;
		}
		initialize();
		// A warning found outside its origin dimension gives up and does not detonate.
		if (!originDimension.equals(server.dimension().location().toString())) {
			committed = true;
			discard();
			return;
		}
		// After a failure sets the retry to 20, this decrement reaches 0 on the 20th following
		// tick, and submission is attempted again on that same tick.
		if (submissionRetry > 0) submissionRetry--;
		submitDetonation();
	}

	private void submitDetonation() {
		// A task that already exists, a committed warning or an active retry delay all block
		// submission, so at most one task is outstanding.
		if (!(level() instanceof ServerLevel server) || !initialized || committed
				|| isRemoved() || detonationTask != null || submissionRetry > 0) return;
		ZapDetonationEntity task = ZapDetonationEntity.submit(
				server, this, origin, caster, damage, ignoreCaster, remainingTicks);
		if (task != null) {
			detonationTask = task.getUUID();
			// The countdown now lives in the task, so the warning keeps none of its own.
			remainingTicks = 0;
			ThermalShockReforged.LOGGER.debug(
					"Zap detonation committed: warning={}, task={}", getUUID(), detonationTask);
		} else {
			submissionRetry = 20;
			ThermalShockReforged.LOGGER.debug("Zap detonation insertion failed: warning={}", getUUID());
		}
	}

	void completeDetonation(UUID task) {
		// Reports from any task other than the recorded one are ignored.
		if (task.equals(detonationTask)) {
			committed = true;
			detonationTask = null;
			remainingTicks = 0;
		}
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// On load, a saved task id with no matching entity is treated as already finished, so the
		// warning commits instead of submitting a second detonation.
		if (detonationTask != null && level() instanceof ServerLevel server
				&& server.getEntity(detonationTask) == null) {
			committed = true;
			detonationTask = null;
			remainingTicks = 0;
			ThermalShockReforged.LOGGER.debug("Zap warning recovered without detonation task: warning={}", getUUID());
		}
		submitDetonation();
	}

	@Override
	public void remove(RemovalReason reason) {
		// A KILLED warning and non-destroying removals such as unloading leave the task running.
		// Other destroying removals and dimension changes cancel it.
		if ((reason.shouldDestroy() && reason != RemovalReason.KILLED)
				|| reason == RemovalReason.CHANGED_DIMENSION) {
			if (detonationTask != null && level() instanceof ServerLevel server
					&& server.getEntity(detonationTask) instanceof ZapDetonationEntity task) {
				task.cancel();
			}
		}
		super.remove(reason);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		if (caster != null) tag.putUUID("Caster", caster);
		tag.putBoolean("ZapIgnoreCaster", ignoreCaster);
		tag.putBoolean("ZapDamageConfigured", damageConfigured);
		tag.putDouble("ZapDamage", damage);
		tag.putInt("RemainingTicks", remainingTicks);
		tag.putBoolean("WarningInitialized", initialized);
		tag.putBoolean("WarningEmitted", emitted);
		tag.putBoolean("WarningCommitted", committed);
		if (detonationTask != null) tag.putUUID("ZapDetonationTask", detonationTask);
		tag.putInt("ZapSubmissionRetry", submissionRetry);
		tag.putDouble("WarningOriginX", origin.x);
		tag.putDouble("WarningOriginY", origin.y);
		tag.putDouble("WarningOriginZ", origin.z);
		tag.putString("WarningDimension", originDimension);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		ignoreCaster = tag.getBoolean("ZapIgnoreCaster");
		caster = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null;
		// Tags without "ZapDamage" fall back to the default FORECAST_DAMAGE value times
		// "Multiplier", or times 1 when that key is also absent.
		double value = tag.contains("ZapDamage")
				? tag.getDouble("ZapDamage")
				: CombatConfig.FORECAST_DAMAGE.getDefault() * (tag.contains("Multiplier") ? tag.getDouble("Multiplier") : 1.0D);
		damage = Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
		damageConfigured = tag.getBoolean("ZapDamageConfigured") || tag.contains("ZapDamage");
		// The countdown defaults to 20 and is clamped to 0..20. Without a recorded task it is kept
		// at 1 or more, so a later submission still has a step to count.
		remainingTicks = tag.contains("RemainingTicks") ? Math.clamp(tag.getInt("RemainingTicks"), 0, 20) : 20;
		detonationTask = tag.hasUUID("ZapDetonationTask") ? tag.getUUID("ZapDetonationTask") : null;
		if (detonationTask == null) remainingTicks = Math.max(1, remainingTicks);
		submissionRetry = Math.clamp(tag.getInt("ZapSubmissionRetry"), 0, 20);
		initialized = tag.getBoolean("WarningInitialized");
		emitted = tag.getBoolean("WarningEmitted");
		committed = tag.getBoolean("WarningCommitted");
		origin = new Vec3(
				tag.getDouble("WarningOriginX"),
				tag.getDouble("WarningOriginY"),
				tag.getDouble("WarningOriginZ"));
		// A non-finite origin cannot be detonated at, so the warning is committed and discarded on
		// its next tick.
		if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) committed = true;
		originDimension = tag.getString("WarningDimension");
		// Saves from before the warning state was stored: treat them as already initialized here
		if (!initialized && !tag.contains("WarningInitialized") && tag.contains("RemainingTicks")) {
			initialized = true;
			emitted = true;
			origin = position();
			originDimension = level().dimension().location().toString();
		}
	}
}
