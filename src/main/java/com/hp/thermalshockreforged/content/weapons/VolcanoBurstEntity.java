/*
 * Drives a five-shot volcano burst from an invisible entity that has no physics and stays where
 * the shooter stood. submit sets the owner and aim, adds the entity and fires the first shot at
 * once; the entity then puts itself back on the ServerEndTickTasks queue from onAddedToLevel, tick
 * and endTick while armed. Each endTick call advances elapsed: stages 1 to 4 each fire with
 * recoil, stage 16 plays a click, and stage 20 plays a second click, disarms the entity and
 * removes it. Saved state lets a reloaded burst carry on from its stage.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class VolcanoBurstEntity extends Entity implements ServerEndTickTask {
	private UUID owner;
	/**
	 * Shots are credited to the shooter only while the player found by UUID still has this entity
	 * id.
	 */
	private int ownerEntityId;
	/**
	 * Aim of the latest shot; it is reused when the shooter cannot be resolved.
	 */
	private Vec3 lastLook = new Vec3(0, 0, 1);
	/**
	 * Counts endTick calls and stays in the range 0 to 20.
	 */
	private int elapsed;
	private boolean armed;

	public VolcanoBurstEntity(EntityType<? extends VolcanoBurstEntity> entityType, Level world) {
		super(entityType, world);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/**
	 * Returns false without firing if the entity cannot be created or added.
	 */
	public static boolean submit(ServerLevel server, LivingEntity shooter) {
		var task = WeaponContent.VOLCANO_BURST.get().create(server);
		if (task == null) {
			return false;
		}
		task.setPos(shooter.position());
		task.owner = shooter.getUUID();
		task.ownerEntityId = shooter.getId();
		task.lastLook = shooter.getLookAngle();
		// Set before addFreshEntity, because onAddedToLevel checks it to schedule the first
		// endTick.
		task.armed = true;
		if (!server.addFreshEntity(task)) {
			return false;
		}
		// The opening shot comes first, so stages 1 to 4 bring the total to five.
		task.fire(server, shooter);
		ThermalShockReforged.LOGGER.debug("Volcano burst started: task={}, owner={}, anchor={}", task.getUUID(),
				task.owner, task.position());
		return true;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		// Keeps the burst and its scheduling in the level it was spawned in.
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
			// A disarmed burst is removed on its next server tick instead of lingering.
			if (!armed) {
				discard();
				return;
			}
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void endTick(ServerLevel server) {
		if (!armed || isRemoved()) {
			return;
		}
		// Shots on the first four stages, then a reload cue at 16 and cleanup at 20
		int stage = ++elapsed;
		// Trace: stages 1, 2, 3 and 4 each fire, stages 5 to 15 and 17 to 19 only reschedule, and
		// 16 plays the click.
		if (stage <= 4) {
			var shooter = server.getServer().getPlayerList().getPlayer(owner);
			fire(server, shooter != null && shooter.getId() == ownerEntityId && !shooter.isRemoved() ? shooter : null);
		} else if (stage == 16) {
			server.playSound(null, blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.5f, -4);
		}
		// Stage 20 ends the burst and is never rescheduled; every earlier stage queues the next
		// call.
		if (stage >= 20) {
			armed = false;
			discard();
			server.playSound(null, blockPosition(), SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.NEUTRAL, 1.5f, -4);
		} else {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	private void fire(ServerLevel server, LivingEntity shooter) {
		if (shooter != null) {
			lastLook = shooter.getLookAngle();
		}
		// Shots leave 1.5 blocks above the anchor along lastLook; a null shooter still produces
		// the bullet and sound, with no recoil.
		VolcanoBulletEntity.fireBurstShot(server, shooter, owner, position().add(0, 1.5, 0), lastLook);
		server.playSound(null, blockPosition(), SoundEvents.WITHER_SKELETON_HURT, SoundSource.NEUTRAL, 0.7f, 1);
		if (shooter != null) {
			// Recoil pushes the shooter against the look direction
			shooter.setDeltaMovement(shooter.getDeltaMovement().add(lastLook.scale(-0.3)));
			// Marks the shooter's motion as changed so the recoil velocity is sent to the client.
			shooter.hurtMarked = true;
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag nbt) {
		if (owner != null) {
			nbt.putUUID("VolcanoOwner", owner);
		}
		nbt.putInt("VolcanoOwnerEntityId", ownerEntityId);
		nbt.putInt("VolcanoElapsed", elapsed);
		nbt.putBoolean("VolcanoArmed", armed);
		nbt.putDouble("VolcanoLookX", lastLook.x);
		nbt.putDouble("VolcanoLookY", lastLook.y);
		nbt.putDouble("VolcanoLookZ", lastLook.z);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag nbt) {
		owner = nbt.hasUUID("VolcanoOwner") ? nbt.getUUID("VolcanoOwner") : null;
		ownerEntityId = nbt.getInt("VolcanoOwnerEntityId");
		// Clamping keeps a corrupted stage inside the 0 to 20 range that endTick expects.
		elapsed = Math.clamp(nbt.getInt("VolcanoElapsed"), 0, 20);
		// A burst with no owner, or one saved at stage 20, loads disarmed, and tick then discards
		// it.
		armed = owner != null && elapsed < 20 && nbt.getBoolean("VolcanoArmed");
		var look = new Vec3(nbt.getDouble("VolcanoLookX"), nbt.getDouble("VolcanoLookY"),
				nbt.getDouble("VolcanoLookZ"));
		// A saved (3, 0, 4) loads as (0.6, 0, 0.8); a NaN or near-zero look falls back to (0, 0,
		// 1).
		lastLook = Double.isFinite(look.x) && Double.isFinite(look.y) && Double.isFinite(look.z)
				&& look.lengthSqr() > 1.0E-8 ? look.normalize() : new Vec3(0, 0, 1);
	}
}
