/*
 * Runs a delayed Pylon Core activation through an invisible, motionless entity that is also a
 * server end-of-tick task. begin checks the core, writes this task's UUID into the core's
 * persistent data as a claim, spawns the entity and switches the block to its animated state.
 * While loaded, the entity queues itself with ServerEndTickTasks, and endTick counts down; at zero
 * it checks the claim through ownCore, removes the block, and then either explodes or drops loot.
 * The UUID claim stops a second activation on the same core, and release hands the core back when
 * a conversion is cancelled. Saved fields let a reloaded task resume its countdown.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Delayed task that removes an activated Pylon Core, then either drops its loot or explodes. */
public final class PylonCoreActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * Core block position; tick pins the entity here, and every block check, sound, explosion and
     * drop is placed from it.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Dimension id captured at begin; if it differs from the current level's id, tick and endTick
     * discard the task.
     */
    private String dimension = "";
    /**
     * True when begin received a null loot key; it selects the explosion branch and makes loot
     * unnecessary.
     */
    private boolean explosive;
    private ResourceKey<LootTable> loot;
    /**
     * Set only by begin, or by readAdditionalSaveData when the saved data is complete; an unarmed
     * task discards itself on its next tick.
     */
    private boolean armed;
    /**
     * Set once the countdown has fired, so later ticks, end ticks or a reload discard the task
     * instead of converting again.
     */
    private boolean consumed;
    /**
     * End ticks left; it is decremented before the test, so 40 fires on the fortieth endTick call.
     */
    private int remaining = 40;

    public PylonCoreActivationEntity(EntityType<? extends PylonCoreActivationEntity> type, Level level) {
        super(type, level);
        // The task must not move or fall; tick also re-pins it to the anchor.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * @param loot loot table dropped when the countdown ends, or null to explode instead.
     */
    public static boolean begin(ServerLevel level, BlockPos pos, ResourceKey<LootTable> loot) {
        // Returns true only when the activation is fully committed: entity spawned, claim written
        // and block animated.
        final boolean explosive = loot == null;
        // Only a Pylon Core block entity with no existing claim is accepted, so each core has at
        // most one pending task.
        if (!(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity core)
                || core.kind != GeoDecorKind.PYLON_CORE
                || core.getPersistentData().hasUUID("PylonCoreActivation")) {
            return false;
        }
        // An EMPTY result means the key did not resolve, so the core stays inactive instead of
        // starting a countdown that endTick would cancel anyway.
        if (!explosive && level.getServer().reloadableRegistries().getLootTable(loot) == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn(
                    "Pylon core dust table is unavailable; keeping inactive core: position={}", pos);
            return false;
        }
        PylonCoreActivationEntity task = SanctumContent.CORE_ACTIVATION.get().create(level);
        if (task == null) {
            return false;
        }
        task.anchor = pos.immutable();
        task.setPos(Vec3.atLowerCornerOf(pos));
        task.dimension = level.dimension().location().toString();
        task.explosive = explosive;
        task.loot = loot;
        task.armed = true;
        var data = core.getPersistentData();
        // The claim is written before spawning; onAddedToLevel can run inside addFreshEntity and
        // schedule the task.
        data.putUUID("PylonCoreActivation", task.getUUID());
        core.setChanged();
        if (!level.addFreshEntity(task)) {
            task.discard();
            // Rollback removes the claim only if the same block entity still holds this task's
            // UUID, so another task's claim is never erased.
            if (level.getBlockEntity(pos) == core
                    && data.hasUUID("PylonCoreActivation")
                    && data.getUUID("PylonCoreActivation").equals(task.getUUID())) {
                data.remove("PylonCoreActivation");
                core.setChanged();
            }
            ThermalShockReforged.LOGGER.warn(
                    "Pylon core activation could not be scheduled: position={}, explosive={}", pos, explosive);
            return false;
        }
        // The block is set to animation state 1 only while it is still the Pylon Core block;
        // release later sets it back to 0.
        if (level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE))) {
            level.setBlock(pos, level.getBlockState(pos).setValue(GeoDecorBlock.ANIMATION, 1), Block.UPDATE_ALL);
        }
        // The pitch argument is the only difference between the variants here: -1 when explosive,
        // 1 for loot.
        level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1F, explosive ? -1F : 1F);
        ThermalShockReforged.LOGGER.debug(
                "Pylon core activation committed: position={}, dimension={}, explosive={}, task={}",
                pos, task.dimension, explosive, task.getUUID());
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // The task stays in the level it was created for.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // This path schedules a spawned or reloaded task, provided it is still armed and not
        // consumed.
        if (this.armed && !this.consumed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies do nothing; all logic runs on the server.
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        if (!this.armed
                || this.consumed
                || !this.dimension.equals(server.dimension().location().toString())) {
            this.discard();
            return;
        }
        // Keep the task pinned to its anchor block.
        this.setPos(Vec3.atLowerCornerOf(this.anchor));
        // Queues this UUID for the end-of-tick pass on every tick while the entity is loaded.
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    /**
     * Returns the core only if its chunk is loaded, the block is still a Pylon Core and the claim
     * matches this task's UUID; otherwise it returns null, so a replaced or re-claimed block is
     * left untouched.
     */
    private GeoDecorBlockEntity ownCore(ServerLevel level) {
        if (!level.hasChunkAt(this.anchor)
                || !level.getBlockState(this.anchor).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE))
                || !(level.getBlockEntity(this.anchor) instanceof GeoDecorBlockEntity core)) {
            return null;
        }
        var data = core.getPersistentData();
        return data.hasUUID("PylonCoreActivation")
                && data.getUUID("PylonCoreActivation").equals(this.getUUID()) ? core : null;
    }

    /**
     * Null-safe undo of a claim: removes the UUID and resets the animation to 0 if the anchor
     * block is still the core's block.
     */
    private void release(ServerLevel level, GeoDecorBlockEntity core) {
        if (core == null) {
            return;
        }
        core.getPersistentData().remove("PylonCoreActivation");
        core.setChanged();
        if (level.getBlockState(this.anchor).is(core.getBlockState().getBlock())) {
            level.setBlock(this.anchor,
                    level.getBlockState(this.anchor).setValue(GeoDecorBlock.ANIMATION, 0), Block.UPDATE_ALL);
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // A stale call is dropped: removed, unarmed, already consumed or in the wrong level.
        if (this.isRemoved() || !this.armed || this.consumed
                || !this.dimension.equals(level.dimension().location().toString())) {
            this.discard();
            return;
        }
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // The task is marked consumed and discarded before the outcome runs; the rest of the
        // method uses only the level and the stored fields.
        this.consumed = true;
        this.discard();

        var core = this.ownCore(level);
        LootTable table = null;
        if (!this.explosive) {
            // The table is resolved again because the reloadable registries may have changed since
            // begin checked it.
            table = level.getServer().reloadableRegistries().getLootTable(this.loot);
        }
        if (!this.explosive && table == LootTable.EMPTY) {
            // Releasing the claim lets the core be activated again later.
            this.release(level, core);
            ThermalShockReforged.LOGGER.warn(
                    "Pylon core conversion cancelled because dust table disappeared: position={}, originalCorePresent={}",
                    this.anchor, core != null);
            return;
        }
        // The block is removed only when the claim still holds. A rejected removal releases the
        // claim and ends the loot variant, but the explosive variant still explodes. With a null
        // core, no block is removed, yet the outcome still runs.
        if (core != null && !level.setBlock(this.anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
            this.release(level, core);
            if (!this.explosive) {
                ThermalShockReforged.LOGGER.warn(
                        "Pylon core conversion removal was rejected: position={}", this.anchor);
                return;
            }
        }
        if (this.explosive) {
            // Power 4 with BLOCK interaction, centred 1.5 above the anchor's corner on X and Z,
            // not on its middle.
            level.explode(null, this.anchor.getX(), this.anchor.getY() + 1.5D,
                    this.anchor.getZ(), 4F, Level.ExplosionInteraction.BLOCK);
            return;
        }

        level.playSound(null, this.anchor, SoundEvents.CONDUIT_DEACTIVATE,
                SoundSource.NEUTRAL, 1F, 1F);
        level.playSound(null, this.anchor, SoundEvents.GENERIC_EXTINGUISH_FIRE,
                SoundSource.NEUTRAL, 0.8F, 1F);
        // Drops appear at the block centre, 2.5 above the anchor's base.
        Vec3 origin = new Vec3(this.anchor.getX() + 0.5D, this.anchor.getY() + 2.5D,
                this.anchor.getZ() + 0.5D);
        // The CHEST parameter set is built with only ORIGIN supplied.
        var params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, origin)
                .create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params)) {
            ItemEntity drop = new ItemEntity(level, origin.x, origin.y, origin.z, stack);
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
        // Thirty END_ROD particles with 0.2 spread and speed 0.2.
        level.sendParticles(ParticleTypes.END_ROD, this.anchor.getX(), this.anchor.getY() + 1.5D,
                this.anchor.getZ(), 30, 0.2D, 0.2D, 0.2D, 0.2D);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("CoreAnchor", this.anchor.asLong());
        tag.putString("CoreDimension", this.dimension);
        tag.putBoolean("CoreExplosive", this.explosive);
        // The loot key is written only for the loot variant; explosive tasks have none.
        if (this.loot != null) {
            tag.putString("CoreLoot", this.loot.location().toString());
        }
        tag.putBoolean("CoreArmed", this.armed);
        tag.putBoolean("CoreConsumed", this.consumed);
        tag.putInt("CoreRemaining", this.remaining);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.anchor = BlockPos.of(tag.getLong("CoreAnchor"));
        this.dimension = tag.getString("CoreDimension");
        this.explosive = tag.getBoolean("CoreExplosive");
        this.consumed = tag.getBoolean("CoreConsumed");
        // The clamp keeps a missing or bad count in 1..40; a missing tag reads 0, becomes 1, and
        // fires on the next endTick.
        this.remaining = Math.clamp(tag.getInt("CoreRemaining"), 1, 40);
        ResourceLocation lootId = ResourceLocation.tryParse(tag.getString("CoreLoot"));
        this.loot = null;
        // The loot key is restored only when the tag is a string that parses as a resource
        // location.
        if (tag.contains("CoreLoot", Tag.TAG_STRING) && lootId != null) {
            this.loot = ResourceKey.create(Registries.LOOT_TABLE, lootId);
        }
        // The task re-arms only with a saved armed flag, a numeric anchor, a parseable dimension,
        // and either the explosive flag or a loot key; otherwise the next tick discards it.
        this.armed = tag.getBoolean("CoreArmed")
                && tag.contains("CoreAnchor", Tag.TAG_ANY_NUMERIC)
                && ResourceLocation.tryParse(this.dimension) != null
                && (this.explosive || this.loot != null);
    }
}
