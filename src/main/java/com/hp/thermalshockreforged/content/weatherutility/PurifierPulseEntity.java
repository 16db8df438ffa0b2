/*
 * Runs a delayed area conversion around a purifier block as an invisible entity that does not
 * move. submit creates the entity at the block's centre, claims the machine by UUID and adds the
 * entity to the level, undoing the claim if insertion fails. The entity re-registers itself by
 * UUID with ServerEndTickTasks, and each endTick counts remaining down from 20. The last step
 * waits until every chunk covering the 15-block radius is loaded; then purify rewrites blocks in a
 * sphere, the purifier is removed if it still holds this pulse's UUID, particles are shown and the
 * entity discards itself. Anchor, dimension, countdown and armed flag are saved so a reload
 * resumes the countdown.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class PurifierPulseEntity extends Entity implements ServerEndTickTask {
    /**
     * Block position of the purifier; every tick the entity is moved back to its centre.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Dimension id recorded at submit; valid rejects any other dimension.
     */
    private String dimension = "";
    /**
     * Steps left before the conversion runs, clamped to 1..20 on load.
     */
    private int remaining = 20;
    /**
     * True from submit, or from a load with a saved anchor, until the final step starts; both
     * scheduling and valid depend on it.
     */
    private boolean armed;

    public PurifierPulseEntity(EntityType<? extends PurifierPulseEntity> type, Level level) {
        super(type, level);
        // readAdditionalSaveData sets these two again, so a loaded entity stays fixed as well.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false when the machine is already claimed, when the entity cannot be created, or
     * when the level does not keep the entity.
     */
    static boolean submit(ServerLevel level, BlockPos position, PurifierBlockEntity machine) {
        if (machine.activated()) return false;
        PurifierPulseEntity pulse = WeatherUtilityContent.PURIFIER_PULSE.get().create(level);
        if (pulse == null) return false;

        pulse.anchor = position.immutable();
        pulse.dimension = level.dimension().location().toString();
        // Armed before insertion so that onAddedToLevel schedules the first endTick.
        pulse.armed = true;
        pulse.setPos(position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5);
        // The claim is made before insertion, so the failure branch below must undo it.
        machine.assign(pulse.getUUID());
        // Insertion counts as failed if addFreshEntity returns false, if the entity was removed
        // during insertion, or if a lookup by its UUID finds a different entity.
        if (!level.addFreshEntity(pulse) || pulse.isRemoved() || level.getEntity(pulse.getUUID()) != pulse) {
            pulse.discard();
            // Clears the claim only if the same block entity still stands there and still holds
            // this pulse's UUID, so a claim made by another pulse is left alone.
            if (level.getBlockEntity(position) == machine && machine.owns(pulse.getUUID())) machine.assign(null);
            ThermalShockReforged.LOGGER.debug("Purifier pulse insertion rejected: position={}, dimension={}", position, level.dimension().location());
            return false;
        }
        ThermalShockReforged.LOGGER.debug("Purifier pulse committed: task={}, position={}, remaining={}", pulse.getUUID(), position, pulse.remaining);
        return true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A loaded entity with armed false is not scheduled here; its tick discards it through
        // valid.
        if (armed && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        // A disarmed pulse, or one in a dimension other than the recorded one, is discarded.
        if (!valid(server)) {
            discard();
            return;
        }
        setPos(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
        // Scheduled again on every tick as well as from endTick.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    private boolean valid(ServerLevel level) {
        return armed && dimension.equals(level.dimension().location().toString());
    }

    private boolean areaLoaded(ServerLevel level) {
        // Subtraction binds tighter than the shift, so these are chunk coordinates of anchor±15;
        // for anchor x=20 the range is (5>>4)=0 to (35>>4)=2, and for x=-3 it is (-18>>4)=-2 to
        // (12>>4)=0.
        for (int x = anchor.getX() - 15 >> 4; x <= anchor.getX() + 15 >> 4; x++)
            for (int z = anchor.getZ() - 15 >> 4; z <= anchor.getZ() + 15 >> 4; z++)
                if (!level.hasChunk(x, z)) return false;
        return true;
    }

    @Override
    public void endTick(ServerLevel level) {
        // A schedule entry left over from a removed or disarmed pulse does nothing.
        if (isRemoved() || !valid(level)) return;
        // Hold the final step until every chunk within the radius is loaded.
        if (remaining == 1 && !areaLoaded(level)) {
            // remaining stays at 1, so the final step is retried on a later call and not used up.
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Starting from 20, the first nineteen calls bring remaining down to 1 and reschedule; the
        // twentieth, once the area is loaded, reaches 0 and runs the conversion.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        // Disarmed before any work, so valid fails for any later tick or endTick, even if purify
        // throws.
        armed = false;
        try {
            int changed = purify(level);
            // The purifier is destroyed without drops only if the block is still a purifier whose
            // block entity holds this pulse's UUID.
            if (level.getBlockState(anchor).is(WeatherUtilityContent.PURIFIER.get()) && level.getBlockEntity(anchor) instanceof PurifierBlockEntity machine && machine.owns(getUUID()))
                level.destroyBlock(anchor, false);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5, 15, 2.0, 2.0, 2.0, 0.1);
            level.sendParticles(ParticleTypes.POOF, anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5, 10, 1.0, 1.0, 1.0, 0.0);
            ThermalShockReforged.LOGGER.debug("Purifier pulse completed: task={}, position={}, changed={}", getUUID(), anchor, changed);
        } finally {
            // In finally so the entity is removed even when purify or the block removal throws.
            discard();
        }
    }

    /**
     * Each check reads the block state again, so a rule sees what earlier rules wrote at that
     * position; grassy shale is tested before snowy shale, so snowy shale becomes grassy shale and
     * is not purified further in the same pass. The rules marked 0.60 each draw from the entity's
     * random and pass six times in ten. The return value counts successful changes.
     */
    private int purify(ServerLevel level) {
        var blocks = MaterialContent.blocks();
        Block permafrost = blocks.get("permafrost").get();
        Block softStone = blocks.get("soapstone").get();
        Block cobble = blocks.get("cobbled_shale").get();
        Set<Block> bodies = Set.of(NativeDecorContent.SPIRE_BASE.get(), GeoDecorContent.block(GeoDecorKind.SPIRE_BLOSSOM), blocks.get("thin_spire_bulb").get(), blocks.get("spire_bulb").get());
        Set<Block> growths = Set.of(blocks.get("spire_stem").get(), blocks.get("spire_tendrils").get(), GrowthContent.SPIRE_BLOSSOM_STEM.get(), GrowthContent.SPIRE_BLOOM_RUBICON.get());
        int changed = 0;

        for (int y = -15; y <= 15; y++)
            for (int x = -15; x <= 15; x++)
                for (int z = -15; z <= 15; z++) {
                    // An ellipsoid with all semi-axes 15, that is x²+y²+z² ≤ 225: (15,0,0) is
                    // kept, while (11,11,0) gives 242 and is skipped.
                    if (x * x / 225.0 + y * y / 225.0 + z * z / 225.0 > 1.0) continue;
                    BlockPos position = anchor.offset(x, y, z);
                    BlockState state = level.getBlockState(position);

                    if (state.is(permafrost) || state.is(NativeDecorContent.SNOWY_PERMAFROST.get())) changed += replace(level, position, softStone);
                    if (level.getBlockState(position).is(TerrainContent.GRASSY_SHALE.get()) && random.nextDouble() < 0.60) changed += replace(level, position, NativeDecorContent.PURIFIED_GRASSY_SHALE.get());
                    if (level.getBlockState(position).is(TerrainContent.SNOWY_SHALE.get()) && random.nextDouble() < 0.60) changed += replace(level, position, TerrainContent.GRASSY_SHALE.get());
                    if (level.getBlockState(position).is(TerrainContent.LOQUE_GRASS.get())) changed += replace(level, position, PlantContent.PURIFIED_LOQUE_GRASS.get());
                    if (level.getBlockState(position).is(TerrainContent.LOQUE_LEAVES.get()) && random.nextDouble() < 0.60) changed += replace(level, position, TerrainContent.PURIFIED_LOQUE_LEAVES.get());
                    if (bodies.contains(level.getBlockState(position).getBlock()) && random.nextDouble() < 0.60) changed += replace(level, position, cobble);
                    // Growth blocks are removed without drops and counted only when destroyBlock
                    // reports success.
                    if (growths.contains(level.getBlockState(position).getBlock()) && random.nextDouble() < 0.60 && level.destroyBlock(position, false)) changed++;
                }
        return changed;
    }

    private static int replace(ServerLevel level, BlockPos position, Block block) {
        // Copies the properties that the old and new blocks share, and counts 1 only when setBlock
        // reports a change.
        return level.setBlock(position, block.withPropertiesOf(level.getBlockState(position)), Block.UPDATE_ALL) ? 1 : 0;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("PurifierAnchor", anchor.asLong());
        tag.putString("PurifierDimension", dimension);
        tag.putInt("PurifierRemaining", remaining);
        tag.putBoolean("PurifierArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = BlockPos.of(tag.getLong("PurifierAnchor"));
        dimension = tag.getString("PurifierDimension");
        // A missing key reads as 0 and is clamped to 1, so such a pulse goes straight to its final
        // step.
        remaining = Math.clamp(tag.getInt("PurifierRemaining"), 1, 20);
        // Without a saved anchor the pulse stays disarmed, and its first tick discards it.
        armed = tag.getBoolean("PurifierArmed") && tag.contains("PurifierAnchor");
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
