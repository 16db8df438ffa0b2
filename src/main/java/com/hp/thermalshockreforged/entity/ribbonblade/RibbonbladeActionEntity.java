/*
 * Invisible, collision-free entity that acts as a countdown timer for two Ribbonblade effects: a
 * delayed sweeping strike and a delayed spawn sound. The submit methods fill in the fields and add
 * it to the level. onAddedToLevel and each armed server tick queue its UUID with
 * ServerEndTickTasks, and endTick decrements remaining and reschedules until the count reaches
 * zero. At zero it disarms and discards itself, then either plays the spawn sound or resolves the
 * strike against entities in a box stretched along the look direction. All state is saved, and
 * loading validates it before re-arming.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Server-only Ribbonblade follow-up used as the spawn transition and delayed strike timer. */
public final class RibbonbladeActionEntity extends Entity implements ServerEndTickTask {
	/**
	 * Damage type key; endTick resolves it with getHolderOrThrow, so a missing registry entry
	 * throws when a strike lands.
	 */
	private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, RibbonbladeContent.id("errant_damage"));
	/**
	 * caster is required for a loaded action to re-arm; target stays null for spawn actions.
	 */
	private UUID caster, target;
	/**
	 * Last known target position and sweep direction; look defaults to +Z until capture runs.
	 */
	private Vec3 lastTarget = Vec3.ZERO, look = new Vec3(0.0D, 0.0D, 1.0D);
	private BlockPos soundOrigin = BlockPos.ZERO;
	/**
	 * damage is kept within 0..Float.MAX_VALUE so the float cast in endTick can't overflow;
	 * knockback comes from RibbonbladeConfig.
	 */
	private double damage, knockback;
	/**
	 * End-tick passes left: 17 for a strike, 5 for a spawn sound.
	 */
	private int remaining;
	/**
	 * strike selects the branch in endTick; armed must be true when the entity is added or nothing
	 * is scheduled, and it is cleared once the action fires.
	 */
	private boolean strike, armed;

	public RibbonbladeActionEntity(EntityType<? extends RibbonbladeActionEntity> type, Level level) {
		super(type, level);
		// noPhysics skips collision, so the timer is never blocked or pushed.
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/** Creates a delayed sweeping strike toward the target, run through the server-side scheduler. */
	public static RibbonbladeActionEntity submitStrike(ServerLevel level, RibbonbladeGalvaniteEntity caster, LivingEntity target, Vec3 position) {
		RibbonbladeActionEntity action = RibbonbladeContent.ACTION.get().create(level);
		// Returns null when the entity can't be created, and also below when addFreshEntity
		// rejects it, so callers must handle null.
		if (action == null) return null;
		action.caster = caster.getUUID();
		action.target = target.getUUID();
		action.lastTarget = target.position();
		action.soundOrigin = target.blockPosition();
		action.strike = true;
		// Set before addFreshEntity because onAddedToLevel schedules only armed actions.
		action.armed = true;
		action.remaining = 17;
		action.capture(caster);
		// Runs after capture, which moved the entity onto the caster, so the given position wins.
		action.setPos(position);
		return level.addFreshEntity(action) ? action : null;
	}

	/** Creates the spawn sound transition; the sound plays only after the delay completes. */
	public static void submitSpawn(ServerLevel level, RibbonbladeGalvaniteEntity caster) {
		RibbonbladeActionEntity action = RibbonbladeContent.ACTION.get().create(level);
		if (action == null) return;
		action.caster = caster.getUUID();
		action.setPos(caster.position());
		action.soundOrigin = caster.blockPosition();
		action.remaining = 5;
		// strike stays false and target null, so endTick takes the sound branch.
		action.armed = true;
		level.addFreshEntity(action);
	}

	void capture(RibbonbladeGalvaniteEntity caster) {
		this.setPos(caster.position());
		this.look = caster.getLookAngle();
		// With attack damage 8 and a multiplier of 1.5 this gives 12; NaN or infinite results
		// become 0.
		double value = caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * RibbonbladeConfig.MULTIPLIER.get();
		this.damage = Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
		this.knockback = RibbonbladeConfig.KNOCKBACK.get();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder data) {
	}

	@Override
	public boolean canChangeDimensions(Level source, Level target) {
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// The first scheduling happens here, once the entity is in the level.
		if (this.armed && this.level() instanceof ServerLevel level) {
			ServerEndTickTasks.schedule(level, this.getUUID());
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (!(this.level() instanceof ServerLevel level)) return;
		// Actions that are no longer armed, such as loaded invalid ones, are removed on their next
		// tick.
		if (!this.armed) {
			this.discard();
			return;
		}
		if (this.strike) {
			// Moves the timer onto the live caster and refreshes damage and look each tick; if the
			// caster is absent, the last captured values remain.
			if (level.getEntity(this.caster) instanceof RibbonbladeGalvaniteEntity owner) this.capture(owner);
			if (this.target != null && level.getEntity(this.target) instanceof LivingEntity living) {
				this.lastTarget = living.position();
			}
		}
		ServerEndTickTasks.schedule(level, this.getUUID());
	}

	@Override
	public void endTick(ServerLevel level) {
		// Ignores queue entries that arrive after the action fired or was removed.
		if (!this.armed || this.isRemoved()) return;
		// Process exactly one server-end tick per scheduler pass.
		if (--this.remaining > 0) {
			ServerEndTickTasks.schedule(level, this.getUUID());
			return;
		}
		// Disarmed and discarded before resolving, so any further queued pass stops at the guard
		// above.
		this.armed = false;
		this.discard();
		if (!this.strike) {
			level.playSound(null, this.soundOrigin, BuiltInRegistries.SOUND_EVENT.get(RibbonbladeContent.id("ribbonblade_spawns")), SoundSource.HOSTILE, 1.0F, 1.0F);
			return;
		}
		Entity casterEntity = level.getEntity(this.caster);
		// A caster missing here but found in another level cancels the strike with no sound or
		// damage; a caster missing from every level falls through to the direction-only branch
		// below.
		if (casterEntity == null) {
			for (ServerLevel other : level.getServer().getAllLevels()) {
				if (other != level && other.getEntity(this.caster) != null) return;
			}
		}
		if (casterEntity instanceof RibbonbladeGalvaniteEntity caster) {
			if (this.target != null && level.getEntity(this.target) instanceof LivingEntity living) {
				this.lastTarget = living.position();
			}
			// Turns the caster toward the target, gives it one unit of velocity along that unit
			// look vector as a lunge, and recaptures damage and position from the new pose.
			caster.lookAt(EntityAnchorArgument.Anchor.EYES, this.lastTarget);
			this.look = caster.getLookAngle();
			caster.setDeltaMovement(this.look);
			caster.hurtMarked = true;
			this.capture(caster);
		} else {
			// Aims from a point 1.7 above the timer toward the last target position; a near-zero
			// vector keeps the previous look.
			Vec3 direction = this.lastTarget.subtract(this.position().add(0.0D, 1.7D, 0.0D));
			if (direction.lengthSqr() > 1.0E-8D) this.look = direction.normalize();
		}
		level.playSound(null, this.soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 2.0F);
		Vec3 forward = this.look.lengthSqr() > 1.0E-8D ? this.look.normalize() : Vec3.ZERO;
		// A 3x3x3 cube around the position, stretched one block along the unit sweep; with forward
		// (0,0,1) the z range runs from -1.5 to +2.5 relative to the position.
		AABB box = new AABB(this.position(), this.position()).inflate(1.5D).expandTowards(forward);
		// Excludes this entity, the caster and any living entity that is blocking; non-living
		// entities are included.
		List<Entity> targets = level.getEntities(this, box, candidate -> !candidate.getUUID().equals(this.caster) && (!(candidate instanceof LivingEntity living) || !living.isBlocking()));
		ThermalShockReforged.LOGGER.debug("Ribbonblade strike resolved: task={}, caster={}, targets={}, position={}, sweep={}", this.getUUID(), this.caster, targets.size(), this.position(), forward);
		// Nearest first, which sets only the order in which hits are applied.
		targets.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(this.position())));
		DamageSource source = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE));
		for (Entity candidate : targets) {
			// Each point of armor removes 0.4 damage: 12 damage against 10 armor deals 8, and
			// against 30 armor deals 0, so no hurt call is made but knockback still applies.
			double armor = candidate instanceof LivingEntity living ? living.getArmorValue() * 0.4D : 0.0D;
			double amount = this.damage - armor;
			if (Double.isFinite(amount) && amount > 0.0D) candidate.hurt(source, (float) Math.min(amount, Float.MAX_VALUE));
			// Knockback resistance, clamped to 0..1, scales the push: knockback 0.6 against
			// resistance 0.5 gives 0.3.
			double reduction = candidate instanceof LivingEntity living ? Math.clamp(living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D) : 0.0D;
			double power = this.knockback * (1.0D - reduction);
			if (power <= 0.0D) continue;
			// Replaces the candidate's velocity rather than adding to it; hurtMarked flags the
			// change for sending to clients.
			candidate.setDeltaMovement(this.look.scale(power));
			candidate.hurtMarked = true;
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// The nullable UUIDs are written only when set; readAdditionalSaveData mirrors this with
		// hasUUID.
		if (this.caster != null) tag.putUUID("Caster", this.caster);
		if (this.target != null) tag.putUUID("Target", this.target);
		tag.putDouble("TargetX", this.lastTarget.x);
		tag.putDouble("TargetY", this.lastTarget.y);
		tag.putDouble("TargetZ", this.lastTarget.z);
		tag.putDouble("LookX", this.look.x);
		tag.putDouble("LookY", this.look.y);
		tag.putDouble("LookZ", this.look.z);
		tag.putLong("SoundOrigin", this.soundOrigin.asLong());
		tag.putDouble("Damage", this.damage);
		tag.putDouble("Knockback", this.knockback);
		tag.putInt("Remaining", this.remaining);
		tag.putBoolean("Strike", this.strike);
		tag.putBoolean("Armed", this.armed);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		this.caster = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null;
		this.target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
		this.lastTarget = new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
		this.look = new Vec3(tag.getDouble("LookX"), tag.getDouble("LookY"), tag.getDouble("LookZ"));
		this.soundOrigin = BlockPos.of(tag.getLong("SoundOrigin"));
		double savedDamage = tag.getDouble("Damage");
		this.damage = Double.isFinite(savedDamage) ? Math.clamp(savedDamage, 0.0D, Float.MAX_VALUE) : 0.0D;
		double savedKnockback = tag.getDouble("Knockback");
		// Knockback is clamped to 0..2, with 0.6 used when the saved value isn't finite; a missing
		// key reads as 0.
		this.knockback = Double.isFinite(savedKnockback) ? Math.clamp(savedKnockback, 0.0D, 2.0D) : 0.6D;
		this.strike = tag.getBoolean("Strike");
		// strike is read first because it sets the bound: a missing or zero count becomes 1, and
		// larger values are capped at 17 or 5.
		this.remaining = Math.clamp(tag.getInt("Remaining"), 1, this.strike ? 17 : 5);
		// Re-arms only with a caster and finite vectors; otherwise tick discards the loaded
		// action.
		this.armed = tag.getBoolean("Armed") && this.caster != null && finite(this.lastTarget) && finite(this.look);
	}

	private static boolean finite(Vec3 value) {
		return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
	}
}
