/*
 * Tracks a brimstone cake being eaten, using an invisible, physics-free entity that is also a
 * server end-of-tick task. begin checks the player and the cake, then writes "slicecount" 1.0 and
 * the task's UUID into the cake's persistent data. It then spawns the entity and restores the old
 * data if the spawn is rejected. On success it plays sounds, starts the block animation, feeds the
 * player and grants fire resistance. The entity keeps rescheduling itself by UUID through
 * ServerEndTickTasks, and endTick steps through phases 1 to 3, feeding the owner as each phase
 * ends. On the last phase it removes the cake, but only if the cake still carries this task's
 * token; all progress is saved to NBT so it survives a reload.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Calendar;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BrimstoneCakeConsumption extends Entity implements ServerEndTickTask {
	/**
	 * Holds the entity type under the mod namespace; register(bus) must run during mod setup or
	 * TYPE cannot be resolved.
	 */
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister
			.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	/**
	 * Tiny, fire-immune and not summonable by command, with a client tracking range of 0, since
	 * the entity only exists to carry server-side timing state.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BrimstoneCakeConsumption>> TYPE = TYPES.register(
			"brimstone_cake_consumption", () -> EntityType.Builder.of(BrimstoneCakeConsumption::new, MobCategory.MISC)
					.noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
					.build("thermal_shock_reforged:brimstone_cake_consumption"));
	/**
	 * Key in the cake's persistent data that holds the UUID of the task consuming it, so a cake is
	 * removed only by the task that claimed it.
	 */
	private static final String TOKEN = "BrimstoneCakeConsumption";
	private UUID owner;
	/**
	 * Snapshot of the owner's death count taken in begin; if it changes, later feeding and the
	 * advancement are skipped for that player.
	 */
	private int ownerDeaths;
	private BlockPos anchor = BlockPos.ZERO;
	/**
	 * Dimension id string the task belongs to; tick and endTick discard the entity if it finds
	 * itself in any other dimension.
	 */
	private String dimension = "";
	/**
	 * Current phase, 1 to 3; each phase lasts five endTick calls counted by remaining.
	 */
	private int phase = 1;
	private int remaining = 5;
	/**
	 * Only begin or a valid save sets this; an unarmed or consumed entity discards itself at its
	 * next tick or endTick.
	 */
	private boolean armed;
	private boolean consumed;

	public BrimstoneCakeConsumption(EntityType<? extends BrimstoneCakeConsumption> type, Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
	}

	/**
	 * Refuses a dead player, a different decor kind, a stale block entity, or a cake whose
	 * slicecount is already 1.0 (already being eaten).
	 */
	public static boolean begin(ServerLevel level, BlockPos pos, GeoDecorBlockEntity cake, ServerPlayer player) {
		if (!player.isAlive() || cake.kind != GeoDecorKind.BRIMSTONE_CAKE || level.getBlockEntity(pos) != cake
				|| cake.getPersistentData().getDouble("slicecount") == 1.0)
			return false;
		var task = TYPE.get().create(level);
		if (task == null) {
			ThermalShockReforged.LOGGER.debug("Brimstone cake task creation failed: position={}", pos);
			return false;
		}
		task.owner = player.getUUID();
		// Records the death count now so that dying mid-meal cancels the remaining rewards.
		task.ownerDeaths = player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS);
		task.anchor = pos.immutable();
		task.dimension = level.dimension().location().toString();
		task.armed = true;
		task.setPos(pos.getX(), pos.getY(), pos.getZ());
		var data = cake.getPersistentData();
		// Old values are captured before they are overwritten so a failed spawn can put them back
		// exactly, including removing keys that were absent.
		var previousSlice = data.get("slicecount");
		var previousToken = data.get(TOKEN);
		data.putDouble("slicecount", 1.0);
		data.putUUID(TOKEN, task.getUUID());
		cake.setChanged();
		// Treats the spawn as failed if the level refused it, the entity was removed at once,
		// another entity holds its UUID, or the cake was replaced meanwhile.
		if (!level.addFreshEntity(task) || task.isRemoved() || level.getEntity(task.getUUID()) != task
				|| level.getBlockEntity(pos) != cake) {
			task.discard();
			// Roll back only if the cake still carries this task's token.
			if (level.getBlockEntity(pos) == cake && data.hasUUID(TOKEN) && data.getUUID(TOKEN).equals(task.getUUID())) {
				if (previousSlice == null)
					data.remove("slicecount");
				else
					data.put("slicecount", previousSlice);
				if (previousToken == null)
					data.remove(TOKEN);
				else
					data.put(TOKEN, previousToken);
				cake.setChanged();
			}
			ThermalShockReforged.LOGGER.debug("Brimstone cake task insertion rejected: position={}, task={}", pos,
					task.getUUID());
			return false;
		}
		level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
		level.playSound(null, pos, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1F, 1F);
		level.playSound(null, pos,
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
						"nomnomnom")),
				SoundSource.NEUTRAL, 0.8F, 1F);
		// Switches the block to animation state 1; the block class reads CAKE_ANIMATION.
		level.setBlock(pos, level.getBlockState(pos).setValue(BrimstoneCakeBlock.CAKE_ANIMATION, 1), Block.UPDATE_ALL);
		feed(player);
		// 260 ticks of Fire Resistance with amplifier 1, shown in game as level II.
		player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 260, 1));
		ThermalShockReforged.LOGGER.debug(
				"Brimstone cake consumption started: player={}, position={}, dimension={}, task={}", player.getUUID(),
				pos, task.dimension, task.getUUID());
		return true;
	}

	private static void feed(ServerPlayer player) {
		var food = player.getFoodData();
		// Adds 3 saturation and 3 food on every call; begin and each completed phase call this, so
		// a full meal feeds four times.
		food.setSaturation(food.getSaturationLevel() + 3F);
		food.setFoodLevel(food.getFoodLevel() + 3);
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
		// Schedules the first end-tick run both for a fresh spawn and for an entity reloaded from
		// disk.
		if (this.armed && !this.consumed && this.level() instanceof ServerLevel server)
			ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (!(this.level() instanceof ServerLevel server))
			return;
		if (!this.armed || this.consumed || !this.dimension.equals(server.dimension().location().toString())) {
			this.discard();
			return;
		}
		// Pins the entity back to the cake's position every tick, since it has no physics of its
		// own.
		this.setPos(this.anchor.getX(), this.anchor.getY(), this.anchor.getZ());
		ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void endTick(ServerLevel level) {
		if (this.isRemoved() || !this.armed || this.consumed
				|| !this.dimension.equals(level.dimension().location().toString())) {
			this.discard();
			return;
		}
		// Pre-decrement: starting from 5, calls one to four only reschedule (4, 3, 2, 1) and the
		// fifth reaches 0 and ends the phase.
		if (--this.remaining > 0) {
			ServerEndTickTasks.schedule(level, this.getUUID());
			return;
		}
		// Phase is captured before it is advanced so the sound pitch, the block removal and the
		// advancement all refer to the phase just finished.
		var current = this.phase;
		if (current == 3) {
			this.consumed = true;
			this.discard();
		} else {
			this.phase++;
			this.remaining = 5;
			ServerEndTickTasks.schedule(level, this.getUUID());
		}
		// The cake is removed only if its chunk is loaded, the block is still a brimstone cake,
		// and its token matches this task; a replaced cake is left alone.
		if (current == 3 && level.hasChunkAt(this.anchor)
				&& level.getBlockState(this.anchor).is(GeoDecorContent.block(GeoDecorKind.BRIMSTONE_CAKE))
				&& level.getBlockEntity(this.anchor) instanceof GeoDecorBlockEntity cake) {
			var data = cake.getPersistentData();
			if (data.hasUUID(TOKEN) && data.getUUID(TOKEN).equals(this.getUUID()))
				level.setBlock(this.anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		}
		// Pitch is phase + 1, so the three phase ends play at pitch 2, 3 and 4.
		level.playSound(null, this.anchor, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1F, current + 1);
		if (current == 3)
			level.playSound(null, this.anchor, SoundEvents.PLAYER_BURP, SoundSource.NEUTRAL, 1F, 1F);
		// The owner must be online; an offline owner simply misses this phase's feeding.
		var player = this.owner == null ? null : level.getServer().getPlayerList().getPlayer(this.owner);
		if (player == null || !player.isAlive()
				|| player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS) != this.ownerDeaths)
			return;
		feed(player);
		// On the final phase, if the server's month is February, every remaining criterion of the
		// advancement is awarded.
		if (current == 3 && Calendar.getInstance().get(Calendar.MONTH) == Calendar.FEBRUARY) {
			var advancement = level.getServer().getAdvancements().get(
					ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "thermofebruary_get"));
			if (advancement != null) {
				var progress = player.getAdvancements().getOrStartProgress(advancement);
				if (!progress.isDone())
					for (var criterion : progress.getRemainingCriteria())
						player.getAdvancements().award(advancement, criterion);
			}
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// A missing owner is left out of the tag; readAdditionalSaveData then leaves the task
		// unarmed.
		if (this.owner != null)
			tag.putUUID("CakeOwner", this.owner);
		tag.putInt("CakeOwnerDeaths", this.ownerDeaths);
		tag.putLong("CakeAnchor", this.anchor.asLong());
		tag.putString("CakeDimension", this.dimension);
		tag.putInt("CakePhase", this.phase);
		tag.putInt("CakeRemaining", this.remaining);
		tag.putBoolean("CakeArmed", this.armed);
		tag.putBoolean("CakeConsumed", this.consumed);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		this.owner = tag.hasUUID("CakeOwner") ? tag.getUUID("CakeOwner") : null;
		this.ownerDeaths = Math.max(0, tag.getInt("CakeOwnerDeaths"));
		this.anchor = BlockPos.of(tag.getLong("CakeAnchor"));
		this.dimension = tag.getString("CakeDimension");
		// Out-of-range saved values are clamped so a corrupt tag cannot stall or overrun the
		// countdown.
		this.phase = Math.clamp(tag.getInt("CakePhase"), 1, 3);
		this.remaining = Math.clamp(tag.getInt("CakeRemaining"), 1, 5);
		// Re-arms only when the owner, a numeric anchor and a parseable dimension were all saved;
		// otherwise the entity discards itself on its next tick.
		this.armed = tag.getBoolean("CakeArmed") && this.owner != null && tag.contains("CakeAnchor", Tag.TAG_ANY_NUMERIC)
				&& ResourceLocation.tryParse(this.dimension) != null;
		this.consumed = tag.getBoolean("CakeConsumed");
		// Physics flags are reapplied after loading, since the load may have restored other
		// values.
		this.noPhysics = true;
		this.setNoGravity(true);
	}
}
