/*
 * Runs a delayed ring of blood bullets for the maiden's attack, as an entity without physics or
 * gravity that counts ticks. submit records the caster, victim, damage and dimension; once added,
 * the entity is scheduled with ServerEndTickTasks, and tick and endTick reschedule it while armed.
 * Each endTick refreshes the caster position and target eye height and advances elapsed. It stuns
 * the caster at tick 9 and fires eight bullets at tick 29, and again at 34 and 39 for a triple
 * volley. The armed flag and elapsed count are saved, so a reloaded volley either resumes or is
 * discarded.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MaidenVolleyEntity extends Entity implements ServerEndTickTask {
	/**
	 * Eight horizontal x/z pairs, four along the axes and four diagonal; index 7 is the bullet
	 * that carries lastDamage.
	 */
	private static final int[][] DIRECTIONS = {
			{1, 0}, {1, 1}, {0, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {-1, 1}
	};
	private UUID caster;
	private UUID target;
	private int targetEntityId;
	private boolean playerTarget;
	/**
	 * Held weakly so the volley does not keep a player object alive. It is never restored from
	 * save data, so after a reload a player target's eye height stays at its saved value.
	 */
	private WeakReference<LivingEntity> originalPlayer;
	private Vec3 origin = Vec3.ZERO;
	private Vec3 casterPosition = Vec3.ZERO;
	private String dimension = "";
	private double targetEyeHeight;
	private double damage;
	private double lastDamage;
	private int elapsed;
	private boolean single;
	private boolean armed;

	public MaidenVolleyEntity(EntityType<? extends MaidenVolleyEntity> type, Level level) {
		super(type, level);
		noPhysics = true;
		setNoGravity(true);
	}

	/**
	 * Returns null when the type cannot create an instance or the level refuses the entity. Damage
	 * is the caster's attack damage times a config multiplier. With base 6 and a triple multiplier
	 * of 0.5, seven bullets deal 3 each; a single volley uses the single multiplier for all eight.
	 */
	static MaidenVolleyEntity submit(ServerLevel server, MaidenEntity owner, LivingEntity victim, boolean single) {
		MaidenVolleyEntity task = MaidenContent.VOLLEY.get().create(server);
		if (task == null) return null;
		task.caster = owner.getUUID();
		task.target = victim.getUUID();
		task.targetEntityId = victim.getId();
		task.playerTarget = victim instanceof Player;
		if (task.playerTarget) task.originalPlayer = new WeakReference<>(victim);
		task.origin = victim.position();
		task.targetEyeHeight = victim.getEyeHeight();
		task.captureCaster(owner);
		task.dimension = server.dimension().location().toString();
		task.single = single;
		double base = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
		task.damage = finite(base * (single
				? MaidenConfig.SINGLE_MULTIPLIER.get()
				: MaidenConfig.TRIPLE_MULTIPLIER.get()));
		task.lastDamage = finite(base * (single
				? MaidenConfig.SINGLE_MULTIPLIER.get()
				: MaidenConfig.LAST_MULTIPLIER.get()));
		// Must be set before addFreshEntity, because onAddedToLevel schedules the first end-tick
		// run only when armed is true.
		task.armed = true;
		return server.addFreshEntity(task) ? task : null;
	}

	private MaidenEntity owner(ServerLevel server) {
		// Looks up the caster by UUID in this level only; null when it is unloaded, in another
		// level, or not a MaidenEntity.
		return caster != null && server.getEntity(caster) instanceof MaidenEntity owner ? owner : null;
	}

	void captureCaster(MaidenEntity owner) { casterPosition = owner.position(); setPos(casterPosition); }

	/**
	 * Moves the bullet spawn point along with the caster. Eye height is refreshed only for the
	 * same target; a player also needs the same entity id and the exact object held weakly, so a
	 * new player object under the same UUID is ignored.
	 */
	private void snapshot(ServerLevel server, MaidenEntity owner) {
		if (owner != null) captureCaster(owner);
		if (target != null && server.getEntity(target) instanceof LivingEntity victim
				&& (!playerTarget || victim.getId() == targetEntityId
				&& originalPlayer != null && originalPlayer.get() == victim)) {
			targetEyeHeight = victim.getEyeHeight();
		}
	}

	@Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	/**
	 * Together with the dimension string checks, this keeps a volley bound to the level it was
	 * cast in.
	 */
	@Override public boolean canChangeDimensions(Level from, Level to) { return false; }

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			// Removes a volley that was disarmed or loaded into a dimension other than the one
			// recorded at cast time.
			if (!armed || !dimension.equals(server.dimension().location().toString())) {
				discard();
				return;
			}
			snapshot(server, owner(server));
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override public void endTick(ServerLevel server) {
		if (!armed || isRemoved() || !dimension.equals(server.dimension().location().toString())) return;
		MaidenEntity owner = owner(server);
		// A caster that is absent here but loaded in another level has changed dimension, so the
		// volley is cancelled. If it is loaded nowhere, firing goes on with ownership set by UUID.
		if (owner == null) {
			for (ServerLevel other : server.getServer().getAllLevels()) {
				if (other != server && caster != null && other.getEntity(caster) != null) {
					armed = false;
					discard();
					return;
				}
			}
		}
		snapshot(server, owner);
		int current = ++elapsed;
		// The stun lasts 28 ticks for a single volley and 45 for a triple one, so from tick 9 it
		// still holds at the last shot on 29 or 39.
		if (current == 9 && owner != null) owner.addEffect(new MobEffectInstance(StatusContent.STUNNED, single ? 28 : 45, 0, true, false));
		if (current == 29 || (!single && (current == 34 || current == 39))) {
			// The sound plays at the victim's position at cast time, while bullets leave from the
			// caster's current position.
			server.playSound(null, BlockPos.containing(origin), SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.0F, 2.0F);
			for (int index = 0; index < DIRECTIONS.length; index++) {
				BloodBulletEntity bullet = new BloodBulletEntity(ProjectileContent.BLOOD_BULLET.get(), server);
				if (owner != null) {
					bullet.setOwner(owner);
				} else {
					// Caster is not loaded: assign the owner by UUID through the bullet's saved data
					CompoundTag ownerData = new CompoundTag();
					// Writing first fills the tag with the bullet's current values, so reading it
					// back changes only the owner.
					bullet.addAdditionalSaveData(ownerData);
					ownerData.putUUID("Owner", caster);
					bullet.readAdditionalSaveData(ownerData);
				}
				bullet.setBaseDamage(index == 7 ? lastDamage : damage);
				bullet.setSkillKnockback(0.0D);
				bullet.setSilent(true);
				bullet.setCritArrow(false);
				// Spawn height is the caster's feet plus the target's eye height, not the caster's
				// own.
				bullet.setPos(casterPosition.x, casterPosition.y + targetEyeHeight, casterPosition.z);
				// Every bullet gets the same 0.17 upward component and no inaccuracy; triple
				// volleys fly at 0.4 against 0.3 for a single one.
				bullet.shoot(DIRECTIONS[index][0], 0.17D, DIRECTIONS[index][1], single ? 0.3F : 0.4F, 0.0F);
				server.addFreshEntity(bullet);
			}
		}
		// A single volley ends at 29 right after firing and a triple one at 39; until then the
		// task is queued for the next end tick.
		if (current >= (single ? 29 : 39)) {
			armed = false;
			discard();
		} else {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	/**
	 * Turns NaN and infinities into 0 and clamps the rest into 0..Float.MAX_VALUE, so -2.5 becomes
	 * 0.
	 */
	private static double finite(double value) { return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D; }

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Key names must match those read in readAdditionalSaveData.
		if (caster != null) tag.putUUID("MaidenCaster", caster);
		if (target != null) tag.putUUID("MaidenTarget", target);
		tag.putInt("MaidenTargetEntityId", targetEntityId);
		tag.putBoolean("MaidenPlayerTarget", playerTarget);
		tag.putBoolean("MaidenSingle", single);
		tag.putBoolean("MaidenArmed", armed);
		tag.putInt("MaidenElapsed", elapsed);
		tag.putString("MaidenDimension", dimension);
		tag.putDouble("MaidenDamage", damage);
		tag.putDouble("MaidenLastDamage", lastDamage);
		tag.putDouble("MaidenTargetEyeHeight", targetEyeHeight);
		tag.putDouble("MaidenOriginX", origin.x);
		tag.putDouble("MaidenOriginY", origin.y);
		tag.putDouble("MaidenOriginZ", origin.z);
		tag.putDouble("MaidenCasterX", casterPosition.x);
		tag.putDouble("MaidenCasterY", casterPosition.y);
		tag.putDouble("MaidenCasterZ", casterPosition.z);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		caster = tag.hasUUID("MaidenCaster") ? tag.getUUID("MaidenCaster") : null;
		target = tag.hasUUID("MaidenTarget") ? tag.getUUID("MaidenTarget") : null;
		targetEntityId = tag.getInt("MaidenTargetEntityId");
		// A tag without this flag is read as a player target, and with originalPlayer left null
		// that stops eye-height refreshes.
		playerTarget = !tag.contains("MaidenPlayerTarget") || tag.getBoolean("MaidenPlayerTarget");
		originalPlayer = null;
		single = tag.getBoolean("MaidenSingle");
		// Clamped to 0..39, where 39 is the last tick of a triple volley.
		elapsed = Math.clamp(tag.getInt("MaidenElapsed"), 0, 39);
		dimension = tag.getString("MaidenDimension");
		damage = finite(tag.getDouble("MaidenDamage"));
		lastDamage = finite(tag.getDouble("MaidenLastDamage"));
		targetEyeHeight = finite(tag.getDouble("MaidenTargetEyeHeight"));
		origin = new Vec3(tag.getDouble("MaidenOriginX"), tag.getDouble("MaidenOriginY"), tag.getDouble("MaidenOriginZ"));
		casterPosition = new Vec3(tag.getDouble("MaidenCasterX"), tag.getDouble("MaidenCasterY"), tag.getDouble("MaidenCasterZ"));
		// The volley loads armed only if the tag says so, both UUIDs exist and differ, the final
		// tick is still ahead and both positions are finite. Otherwise the next tick discards it.
		armed = tag.getBoolean("MaidenArmed") && caster != null && target != null && !caster.equals(target)
				&& elapsed < (single ? 29 : 39) && Double.isFinite(origin.lengthSqr()) && Double.isFinite(casterPosition.lengthSqr());
		noPhysics = true;
		setNoGravity(true);
	}
}
