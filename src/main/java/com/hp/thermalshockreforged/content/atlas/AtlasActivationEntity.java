/*
 * Runs a two-stage Atlas activation from a tiny, physics-free entity pinned to its anchor. After
 * prepare arms it, each tick re-queues it with ServerEndTickTasks, and each endTick call counts
 * remaining down. At the first zero it places the base template and plays two sounds; after a
 * second countdown it plays a closing sound and removes itself. An entity that is unarmed,
 * finished, or in a dimension other than the one it was prepared in is discarded, and the
 * countdown is saved so a reloaded entity resumes.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Server-side entity that places the Atlas base and plays its sounds in timed phases. */
public final class AtlasActivationEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private Direction direction = Direction.UP;
    private String dimension = "";
    /**
     * End-tick calls left in the current phase: 20 for phase 0, reset to 60 when phase 1 begins.
     */
    private int remaining = 20;
    /**
     * 0 means waiting to place the base, 1 means waiting for the closing sound, and 2 means
     * finished; any value of 2 or more leads to discard.
     */
    private int phase;
    private boolean armed;

    public AtlasActivationEntity(EntityType<? extends AtlasActivationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    void prepare(ServerLevel level, BlockPos pos, Direction face) {
        anchor = pos.immutable();
        direction = face;
        // Kept as the dimension id string so it survives saving and can be compared with the
        // current level on every tick and end tick.
        dimension = level.dimension().location().toString();
        armed = true;
        setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level oldLevel, Level newLevel) { return false; }

    /** Reschedules a pending activation when the entity is added to a server level. */
    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the end-tick step again when a saved activation that is still pending is added
        // back to a level.
        if (armed && phase < 2 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed || phase >= 2 || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || phase >= 2 || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        // Pre-decrement: with remaining at 20, the phase ends on the 20th call, when the value
        // reaches 0.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        if (phase == 0) {
            phase = 1;
            remaining = 60;
            Optional<StructureTemplate> template = level.getStructureManager().get(AtlasContent.BASE_TEMPLATE);
            // Faces not listed, including SOUTH, UP and DOWN, leave the template unrotated.
            Rotation rotation = switch (direction) {
                case NORTH -> Rotation.CLOCKWISE_180;
                case EAST -> Rotation.COUNTERCLOCKWISE_90;
                case WEST -> Rotation.CLOCKWISE_90;
                default -> Rotation.NONE;
            };
            // Origin and rotation pivot both sit one block toward negative x and negative z from
            // the anchor.
            BlockPos origin = anchor.offset(-1, 0, -1);
            if (template.isEmpty() || !template.get().placeInWorld(level, origin, origin,
                    new StructurePlaceSettings().setRotation(rotation).setMirror(Mirror.NONE).setIgnoreEntities(false), level.random, Block.UPDATE_ALL)) {
                // A missing or failed template is only logged; the sounds still play and the
                // second phase still runs.
                ThermalShockReforged.LOGGER.warn("Atlas base placement failed: position={}, dimension={}", anchor, dimension);
            }
            level.playSound(null, anchor, SoundEvents.GENERIC_SPLASH, SoundSource.NEUTRAL, 1f, 0f);
            level.playSound(null, anchor, SoundEvents.MINECART_RIDING, SoundSource.NEUTRAL, 1f, -2f);
            ServerEndTickTasks.schedule(level, getUUID());
        } else {
            phase = 2;
            discard();
            level.playSound(null, anchor, SoundEvents.END_PORTAL_SPAWN, SoundSource.NEUTRAL, 1f, 5f);
        }
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("AtlasAnchor", anchor.asLong());
        tag.putString("AtlasDimension", dimension);
        tag.putInt("AtlasFace", direction.ordinal());
        tag.putInt("AtlasRemaining", remaining);
        tag.putInt("AtlasPhase", phase);
        tag.putBoolean("AtlasArmed", armed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = BlockPos.of(tag.getLong("AtlasAnchor"));
        dimension = tag.getString("AtlasDimension");
        direction = Direction.values()[Math.clamp(tag.getInt("AtlasFace"), 0, 5)];
        phase = Math.clamp(tag.getInt("AtlasPhase"), 0, 2);
        // Phase is read first because it sets the upper bound: a saved remaining of 0 in phase 1
        // becomes 1, and 90 becomes 60.
        remaining = Math.clamp(tag.getInt("AtlasRemaining"), 1, phase == 0 ? 20 : 60);
        // Without a stored anchor the entity stays unarmed, and its next tick discards it.
        armed = tag.getBoolean("AtlasArmed") && tag.contains("AtlasAnchor");
        noPhysics = true;
        setNoGravity(true);
    }
}
