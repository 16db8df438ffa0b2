/*
 * Carries a pending zap detonation as an invisible entity with no physics and no gravity.
 * ZapWarningEntity creates it through submit with an origin, caster, damage and a countdown of 1
 * to 20 steps. While armed, the entity re-registers its UUID with ServerEndTickTasks on being
 * added and on every server tick. Each endTick lowers the countdown. When it reaches zero, the
 * entity notifies the warning, plays a sound, deals lightning damage to nearby entities and
 * discards itself along with the warning. A mismatched dimension or a cleared armed flag cancels
 * it instead. All of this state survives saving and loading.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ZapDetonationEntity extends Entity implements ServerEndTickTask {
	/**
	 * These types only reach the game once register(bus) has been called with the mod event bus.
	 */
	private static final DeferredRegister<EntityType<?>> TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

	/**
	 * A 0.1-block box with tracking range 4 and an update interval of 20 ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZapDetonationEntity>> TYPE =
			TYPES.register("zap_detonation", () -> EntityType.Builder
					.<ZapDetonationEntity>of(ZapDetonationEntity::new, MobCategory.MISC)
					.sized(0.1F, 0.1F)
					.clientTrackingRange(4)
					.updateInterval(20)
					.build("thermal_shock_reforged:zap_detonation"));

	private static final ResourceLocation SOUND = ResourceLocation.fromNamespaceAndPath(
			"thermal_shock_reforged", "sparkexplode");

	/**
	 * This is the UUID of the ZapWarningEntity that submitted this task. It is resolved through
	 * server.getEntity on each use, so it works only while that warning is loaded.
	 */
	private UUID source;
	private UUID caster;
	private double damage;
	private boolean ignoreCaster;
	private boolean armed;
	private int remaining;
	/**
	 * The dimension key at submission time. Both tick and endTick compare against it and cancel on
	 * a mismatch.
	 */
	private String dimension = "";

	public ZapDetonationEntity(EntityType<? extends ZapDetonationEntity> type, Level level) {
		super(type, level);
		noPhysics = true;
		setNoGravity(true);
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
	}

	/**
	 * Returns null when creation fails or the level rejects the entity. armed is set before
	 * addFreshEntity so that onAddedToLevel schedules the first end-tick. The countdown is clamped
	 * to 1..20, so 0 becomes 1 and 35 becomes 20.
	 */
	static ZapDetonationEntity submit(
			ServerLevel server,
			ZapWarningEntity source,
			Vec3 origin,
			UUID caster,
			double damage,
			boolean ignoreCaster,
			int remaining
	) {
		ZapDetonationEntity task = TYPE.get().create(server);
		if (task == null) return null;
		task.source = source.getUUID();
		task.setPos(origin);
		task.dimension = server.dimension().location().toString();
		task.configure(caster, damage, ignoreCaster);
		task.remaining = Math.clamp(remaining, 1, 20);
		task.armed = true;
		if (server.addFreshEntity(task)) return task;
		task.discard();
		return null;
	}

	void configure(UUID caster, double damage, boolean ignoreCaster) {
		this.caster = caster;
		// NaN or infinite damage becomes 0, and finite values are clamped to 0..Float.MAX_VALUE,
		// so the float cast in endTick stays finite. For example, -3 becomes 0.
		this.damage = Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D;
		this.ignoreCaster = ignoreCaster;
	}

	/**
	 * armed is cleared first so that any pending endTick returns early. discard still passes
	 * through remove below, which reports completion to the warning if it is loaded.
	 */
	void cancel() {
		armed = false;
		discard();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Only armed tasks on the server schedule themselves. A loaded unarmed task is cancelled
		// on its next tick instead.
		if (armed && level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel server)) return;
		if (!armed || !dimension.equals(server.dimension().location().toString())) {
			cancel();
			return;
		}
		ServerEndTickTasks.schedule(server, getUUID());
	}

	@Override
	public void endTick(ServerLevel server) {
		// After a detonation, armed is false, so repeated calls in the same tick do nothing.
		if (isRemoved() || !armed) return;
		if (!dimension.equals(server.dimension().location().toString())) {
			cancel();
			return;
		}
		// The countdown uses pre-decrement. Starting from 3, it goes 3→2 and reschedules, 2→1 and
		// reschedules, then 1→0 and detonates on the third call.
		if (--remaining > 0) {
			ServerEndTickTasks.schedule(server, getUUID());
			return;
		}
		armed = false;
		// The warning is used only if it is loaded and still a ZapWarningEntity.
		// completeDetonation takes effect only when this task's UUID matches the one the warning
		// recorded.
		ZapWarningEntity warning = source != null && server.getEntity(source) instanceof ZapWarningEntity value ? value : null;
		if (warning != null) warning.completeDetonation(getUUID());
		server.playSound(null, blockPosition(),
				BuiltInRegistries.SOUND_EVENT.get(SOUND),
				SoundSource.NEUTRAL, 1.0F, 2.0F);

		// A zero-size box at the position inflated by 1.5 gives a 3x3x3 cube. It skips item
		// entities and other detonations, and it skips the caster only when ignoreCaster is set
		// and a caster is known.
		List<Entity> targets = server.getEntitiesOfClass(
				Entity.class,
				new AABB(position(), position()).inflate(1.5D),
				entity -> !(entity instanceof ItemEntity) && !(entity instanceof ZapDetonationEntity)
						&& (!ignoreCaster || caster == null || !caster.equals(entity.getUUID()))
		);
		// Entities are sorted nearest first, so hits land in order of squared distance from the
		// detonation point.
		targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(position())));
		DamageSource damageSource = damageSources().lightningBolt();
		for (Entity target : targets) {
			target.hurt(damageSource, (float) damage);
		}
		ThermalShockReforged.LOGGER.debug(
				"Zap detonation completed: task={}, warning={}, targets={}",
				getUUID(), source, targets.size());

		// When the UUIDs matched, completeDetonation has already cleared the warning's task id, so
		// the warning's own remove does not try to cancel this task.
		if (warning != null && !warning.isRemoved()) warning.discard();
		discard();
	}

	@Override
	public void remove(RemovalReason reason) {
		// Only destroying removals report back, so an unloaded task keeps its link to the warning.
		// A discarded or killed task marks the warning committed, so it stops waiting for a
		// detonation.
		if (reason.shouldDestroy() && level() instanceof ServerLevel server
				&& source != null && server.getEntity(source) instanceof ZapWarningEntity warning) {
			armed = false;
			warning.completeDetonation(getUUID());
		}
		super.remove(reason);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (source != null) tag.putUUID("Warning", source);
		if (caster != null) tag.putUUID("Caster", caster);
		tag.putDouble("Damage", damage);
		tag.putBoolean("IgnoreCaster", ignoreCaster);
		tag.putBoolean("Armed", armed);
		tag.putInt("RemainingEndTicks", remaining);
		tag.putString("Dimension", dimension);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		source = tag.hasUUID("Warning") ? tag.getUUID("Warning") : null;
		configure(
				tag.hasUUID("Caster") ? tag.getUUID("Caster") : null,
				tag.getDouble("Damage"),
				tag.getBoolean("IgnoreCaster")
		);
		// The countdown is clamped to 0..20. The task is re-armed only when the flag is set, a
		// warning is known and steps remain, so a saved count of 0 leaves it unarmed and its first
		// tick cancels it.
		remaining = Math.clamp(tag.getInt("RemainingEndTicks"), 0, 20);
		dimension = tag.getString("Dimension");
		armed = tag.getBoolean("Armed") && source != null && remaining > 0;
		// noPhysics and no-gravity are reapplied after loading, matching the constructor.
		noPhysics = true;
		setNoGravity(true);
	}
}
