/*
 * Runs a server-side reactor countdown as an invisible entity pinned to a core block. Up to 25
 * times, one every 60 elapsed ticks, it sends a shockwave pulse and summons a random mob. After
 * 1900 elapsed ticks it summons a squall, breaks the core if that core still names this entity as
 * owner, and removes itself. The work happens in endTick, which reschedules itself through
 * ServerEndTickTasks; tick and onAddedToLevel also schedule it. tick discards the entity once it
 * is unarmed, finished or in a dimension other than the stored one. All progress is saved to NBT,
 * so a reloaded sequence continues from its saved counters.
 */
package com.hp.thermalshockreforged.content.reactor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

public final class ReactorSequenceEntity extends Entity implements ServerEndTickTask {
    /**
     * Counted in elapsed ticks. elapsed does not advance while a due pulse waits for unloaded
     * chunks, so the real duration can be longer.
     */
    private static final int TOTAL_TICKS = 1900;
    private static final int PULSES = 25;

    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    private int elapsed;
    private int pulses;
    private boolean armed;
    private boolean finished;

    public ReactorSequenceEntity(EntityType<? extends ReactorSequenceEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Called by the core block before the entity is added. The entity sits at the block's minimum
     * corner, and the dimension id is kept as a string for valid to compare.
     */
    void prepare(ServerLevel level, BlockPos pos) {
        anchor = pos.immutable();
        dimension = level.dimension().location().toString();
        armed = true;
        setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Sends pulse 1 at activation when the arena is loaded. Incrementing pulses first stops
     * endTick's pulses == 0 branch from sending it again. If the chunks are not loaded, endTick
     * sends it later.
     */
    void firstPulse(ServerLevel level) {
        if (armed && !finished && pulses == 0 && arenaLoaded(level)) {
            pulses++;
            pulse(level);
        }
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
        if (armed && !finished && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (!valid(server)) {
                discard();
                return;
            }
            // Keeps the entity on the anchor even if something moved it.
            setPos(anchor.getX(), anchor.getY(), anchor.getZ());
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    private boolean valid(ServerLevel level) {
        return armed && !finished && dimension.equals(level.dimension().location().toString());
    }

    /**
     * Checks nine columns at offsets -7, 0 and 7 on x and z. These cover the corners, edge
     * midpoints and centre of the 15 by 15 area that pulse spawns mobs in.
     */
    private boolean arenaLoaded(ServerLevel level) {
        for (int x : new int[] {-7, 0, 7}) {
            for (int z : new int[] {-7, 0, 7}) {
                if (!level.hasChunkAt(anchor.offset(x, 0, z))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !valid(level)) {
            return;
        }
        // A pulse is due when fewer than 25 have run and either none has or the coming tick
        // reaches pulses times 60. For example, with pulses 1 and elapsed 59, 59 + 1 >= 60, so
        // pulse 2 fires as elapsed becomes 60. Pulse 25 fires at elapsed 1440.
        boolean pulseDue = pulses < PULSES && (pulses == 0 || elapsed + 1 >= pulses * 60);
        // Returning before elapsed++ pauses the countdown while the chunks are unloaded, instead
        // of skipping the pulse.
        if (pulseDue && !arenaLoaded(level)) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // The first pulse uses no elapsed tick, so pulse 2 still comes 60 ticks after it.
        if (pulses == 0) {
            pulses++;
            pulse(level);
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        elapsed++;
        if (pulseDue) {
            pulses++;
            pulse(level);
        }
        if (elapsed >= TOTAL_TICKS) {
            // finished is set before the side effects, so any later tick or endTick call sees
            // valid as false.
            finished = true;
            spawn(level, SquallContent.SQUALL.get(), anchor.above(3));
            // The core is destroyed without drops only if it is still the reactor block and its
            // block entity names this entity as owner. A replaced core, or one owned by another
            // sequence, is left alone.
            if (level.getBlockState(anchor).is(ReactorContent.CORE.get())
                    && level.getBlockEntity(anchor) instanceof ReactorCoreBlockEntity core
                    && core.owns(getUUID())) {
                level.destroyBlock(anchor, false);
            }
            level.playSound(null, anchor, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 1.5F, -1.0F);
            ThermalShockReforged.LOGGER.debug("Reactor sequence {} completed at {} in {}", getUUID(), anchor, dimension);
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    private void pulse(ServerLevel level) {
        level.sendParticles(ReactorContent.SHOCKWAVE.get(), anchor.getX() + 0.5D, anchor.getY() - 0.5D,
                anchor.getZ() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // The split is 0.9 × 0.7 = 63% GALVANITE, 0.9 × 0.3 = 27% FROSTILYTE_CRYOMANCER, and 10%
        // LENS.
        EntityType<?> type = random.nextDouble() < 0.9D
                ? (random.nextDouble() < 0.7D ? ModEntities.GALVANITE.get() : IceContent.FROSTILYTE_CRYOMANCER.get())
                : GazeContent.LENS.get();
        // x and z range from anchor - 7 up to just under anchor + 8 before BlockPos.containing
        // floors them, which gives offsets -7 to 7. The y is one block below the anchor.
        BlockPos pos = BlockPos.containing(anchor.getX() - 7 + random.nextDouble() * 15.0D, anchor.getY() - 1,
                anchor.getZ() - 7 + random.nextDouble() * 15.0D);
        spawn(level, type, pos);
        level.playSound(null, anchor, SoundEvents.ENDER_EYE_DEATH, SoundSource.BLOCKS, 1.0F, -2.0F);
    }

    private void spawn(ServerLevel level, EntityType<?> type, BlockPos pos) {
        Entity spawned = type.spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        // A null result, or an entity that is not the one the level tracks under its UUID, is only
        // logged.
        if (spawned == null || level.getEntity(spawned.getUUID()) != spawned) {
            ThermalShockReforged.LOGGER.debug(
                    "Reactor summon rejected: sequence={}, type={}, position={}",
                    getUUID(),
                    BuiltInRegistries.ENTITY_TYPE.getKey(type),
                    pos
            );
            return;
        }
        spawned.setDeltaMovement(0.0D, 0.0D, 0.0D);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("ReactorAnchor", anchor.asLong());
        tag.putString("ReactorDimension", dimension);
        tag.putInt("ReactorElapsed", elapsed);
        tag.putInt("ReactorPulses", pulses);
        tag.putBoolean("ReactorArmed", armed);
        tag.putBoolean("ReactorFinished", finished);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = BlockPos.of(tag.getLong("ReactorAnchor"));
        dimension = tag.getString("ReactorDimension");
        elapsed = Math.clamp(tag.getInt("ReactorElapsed"), 0, TOTAL_TICKS);
        pulses = Math.clamp(tag.getInt("ReactorPulses"), 0, PULSES);
        // armed is true only when an anchor was saved, so a tag without one gives an entity that
        // tick discards. The counters are clamped to their ranges above.
        armed = tag.getBoolean("ReactorArmed") && tag.contains("ReactorAnchor");
        finished = tag.getBoolean("ReactorFinished");
        // The base entity load reads its own NoGravity value before this method runs, so both
        // flags are set again here.
        noPhysics = true;
        setNoGravity(true);
    }
}
