/*
 * Runs the follow-up shots of a thermoblaster burst from an invisible entity that has no physics
 * and stays where the wielder stood. submit fills in the owner, look, animation instance and
 * variant, adds the entity and fires the first shot at once. While armed, the entity puts itself
 * back on the ServerEndTickTasks queue from onAddedToLevel, tick and endTick. Each endTick call
 * advances elapsed and fires again at stages 2 and 4, and stage 4 disarms and discards it, so one
 * burst makes three shots in total. The save data keeps this state, so a reloaded burst carries on
 * from its stage.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletBase;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ThermoblasterBurstEntity extends Entity implements ServerEndTickTask {
	private UUID owner;
	/**
	 * Entity id of the wielder at submit time; endTick hands the looked-up player to fire only
	 * while its id still matches, so a different entity found under the same UUID gets no aim,
	 * animation or sound.
	 */
	private int ownerEntityId;
	/**
	 * GeckoLib instance id of the held stack, passed to triggerAnim so that every shot of the
	 * burst animates the same item.
	 */
	private long animationInstance;
	/**
	 * Aim of the latest shot; fire reuses it when the owner can no longer be resolved, so later
	 * shots keep the last known direction.
	 */
	private Vec3 lastLook = new Vec3(0, 0, 1);
	/**
	 * Counts endTick calls and stays in the range 0 to 4.
	 */
	private int elapsed;
	private boolean zenith;
	/**
	 * Stays true from submit until the final stage; once it is false, nothing schedules the entity
	 * again and tick discards it.
	 */
	private boolean armed;

	public ThermoblasterBurstEntity(EntityType<? extends ThermoblasterBurstEntity> entityType, Level world) {
		super(entityType, world);
		// With no physics and no gravity the anchor never moves, so every shot leaves from the
		// same spot.
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/**
	 * Returns false and fires nothing if the entity cannot be created or added; ThermoblasterItem
	 * then skips the cooldown and the ammo cost.
	 */
	public static boolean submit(ServerLevel server, LivingEntity wielder, long animationInstance, boolean zenith) {
		var task = WeaponContent.THERMOBLASTER_BURST.get().create(server);
		if (task == null) {
			return false;
		}
		task.setPos(wielder.position());
		task.owner = wielder.getUUID();
		task.ownerEntityId = wielder.getId();
		task.lastLook = wielder.getLookAngle();
		task.animationInstance = animationInstance;
		task.zenith = zenith;
		// armed must be set before addFreshEntity, because onAddedToLevel reads it to schedule the
		// first endTick.
		task.armed = true;
		if (!server.addFreshEntity(task)) {
			return false;
		}
		// The opening shot fires only after the entity is in the level, so a burst that fails to
		// spawn never shoots.
		task.fire(server, wielder);
		return true;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		// Keeps the burst, and its scheduling, in the level it was spawned in.
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		if (armed && level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			if (armed) {
				// Queues the task again on each tick, so a burst keeps its end-of-tick callback
				// across ticks.
				ServerEndTickTasks.schedule(server, getUUID());
			} else {
				discard();
			}
		}
	}

	@Override
	public void endTick(ServerLevel server) {
		if (!armed || isRemoved()) {
			return;
		}
		// Trace: the 1st call does nothing visible, the 2nd fires, the 3rd does nothing, and the
		// 4th disarms, discards and still fires its shot.
		int stage = ++elapsed;
		if (stage >= 4) {
			armed = false;
			discard();
		}
		// Follow-up shots on stages 2 and 4; the owner is only used while still the same live entity
		if (stage == 2 || stage == 4) {
			// The owner is looked up by UUID through the player list, so shots continue without a
			// wielder when the player is offline.
			var shooter = server.getServer().getPlayerList().getPlayer(owner);
			fire(server, shooter != null && shooter.getId() == ownerEntityId && !shooter.isRemoved() ? shooter : null);
		}
		if (armed) {
			// A task at stage 4 is no longer armed and is never queued again.
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	/**
	 * A null wielder keeps the previous lastLook and skips the item animation, but the bullet and
	 * the sound are still produced.
	 */
	private void fire(ServerLevel server, LivingEntity wielder) {
		if (wielder != null) {
			lastLook = wielder.getLookAngle();
		}
		// The muzzle sits 1.5 blocks above the anchor; the final argument is 10 for zenith and 8
		// for cobalt.
		ThermoblasterBulletBase.fireWeaponShot(server, wielder, owner, position().add(0, 1.5, 0), lastLook, false,
				zenith ? 10 : 8);
		if (wielder != null) {
			var item = zenith ? WeaponContent.ZENITH_THERMOBLASTER : WeaponContent.COBALT_THERMOBLASTER;
			item.get().triggerAnim(wielder, animationInstance, "procedure", "1");
		}
		server.playSound(null, blockPosition(),
				BuiltInRegistries.SOUND_EVENT
						.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "thermoblasterburstfire")),
				SoundSource.NEUTRAL, 1, 1);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag nbt) {
		if (owner != null) {
			nbt.putUUID("ThermoblasterOwner", owner);
		}
		nbt.putInt("ThermoblasterOwnerEntityId", ownerEntityId);
		nbt.putLong("ThermoblasterAnimationInstance", animationInstance);
		nbt.putInt("ThermoblasterElapsed", elapsed);
		nbt.putBoolean("ThermoblasterZenith", zenith);
		nbt.putBoolean("ThermoblasterArmed", armed);
		nbt.putDouble("ThermoblasterLookX", lastLook.x);
		nbt.putDouble("ThermoblasterLookY", lastLook.y);
		nbt.putDouble("ThermoblasterLookZ", lastLook.z);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag nbt) {
		owner = nbt.hasUUID("ThermoblasterOwner") ? nbt.getUUID("ThermoblasterOwner") : null;
		ownerEntityId = nbt.getInt("ThermoblasterOwnerEntityId");
		animationInstance = nbt.getLong("ThermoblasterAnimationInstance");
		// Clamping keeps a corrupted stage inside the 0 to 4 range that endTick expects.
		elapsed = Math.clamp(nbt.getInt("ThermoblasterElapsed"), 0, 4);
		zenith = nbt.getBoolean("ThermoblasterZenith");
		// A burst with no owner, or one saved at its final stage, loads disarmed, and tick then
		// discards it.
		armed = owner != null && elapsed < 4 && nbt.getBoolean("ThermoblasterArmed");
		var look = new Vec3(nbt.getDouble("ThermoblasterLookX"), nbt.getDouble("ThermoblasterLookY"),
				nbt.getDouble("ThermoblasterLookZ"));
		// A saved look of (3, 0, 4) loads as (0.6, 0, 0.8); a NaN or near-zero vector falls back
		// to (0, 0, 1).
		lastLook = Double.isFinite(look.x) && Double.isFinite(look.y) && Double.isFinite(look.z)
				&& look.lengthSqr() > 1.0E-8 ? look.normalize() : new Vec3(0, 0, 1);
	}
}
