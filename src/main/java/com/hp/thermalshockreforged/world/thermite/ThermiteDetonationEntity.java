/*
 * Invisible server-side entity that delays a small block-breaking explosion. submit creates and
 * arms it at a block. Being added to a level and every tick both schedule an end-of-tick callback
 * through ServerEndTickTasks. Each endTick lowers remaining, and when it reaches zero the entity
 * marks itself consumed, discards itself and explodes at its anchor. Its state is saved, so a
 * pending detonation survives reloading. It discards itself whenever it is unarmed, consumed, or
 * in a dimension other than the one recorded.
 */
package com.hp.thermalshockreforged.world.thermite;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class ThermiteDetonationEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    /**
     * Starting at 3, endTick reschedules on the first two calls (3 to 2, then 2 to 1) and explodes
     * on the third (1 to 0).
     */
    private int remaining = 3;
    private boolean armed;
    private boolean consumed;

    public ThermiteDetonationEntity(EntityType<? extends ThermiteDetonationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false when the type cannot create an instance or the level refuses the new entity.
     */
    public static boolean submit(ServerLevel level, BlockPos pos) {
        ThermiteDetonationEntity task = ThermiteContent.DETONATION.get().create(level);
        if (task == null) {
            return false;
        }
        task.anchor = pos.immutable();
        // Kept as a string and compared each tick, so an entity found in any other dimension is
        // discarded rather than exploding there.
        task.dimension = level.dimension().location().toString();
        task.armed = true;
        task.setPos(pos.getX(), pos.getY(), pos.getZ());
        return level.addFreshEntity(task);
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
        // This also runs when a saved entity loads, which resumes the countdown without a new
        // submit.
        if (armed && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        if (!armed || consumed || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        // Pins the entity to its anchor every tick.
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || consumed || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        // It is marked consumed and discarded before the blast, so any later tick or endTick for
        // this entity exits at the checks above without a second explosion.
        consumed = true;
        discard();
        ThermalShockReforged.LOGGER.debug("Thermite detonation committed: position={}, dimension={}", anchor, dimension);
        // There is no source entity, and ExplosionInteraction.BLOCK lets the power-1 blast break
        // blocks.
        level.explode(null, anchor.getX(), anchor.getY(), anchor.getZ(), 1.0F, Level.ExplosionInteraction.BLOCK);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("ThermiteAnchor", anchor.asLong());
        tag.putString("ThermiteDimension", dimension);
        tag.putInt("ThermiteRemaining", remaining);
        tag.putBoolean("ThermiteArmed", armed);
        tag.putBoolean("ThermiteConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = BlockPos.of(tag.getLong("ThermiteAnchor"));
        dimension = tag.getString("ThermiteDimension");
        // A missing or zero saved count becomes 1, which explodes on the next endTick. Values
        // above 3 are capped.
        remaining = Math.clamp(tag.getInt("ThermiteRemaining"), 1, 3);
        // A tag without an anchor loads disarmed, and the first tick discards the entity.
        armed = tag.getBoolean("ThermiteArmed") && tag.contains("ThermiteAnchor");
        consumed = tag.getBoolean("ThermiteConsumed");
        // Reapplied on load so a saved entity behaves like a freshly constructed one.
        noPhysics = true;
        setNoGravity(true);
    }
}
