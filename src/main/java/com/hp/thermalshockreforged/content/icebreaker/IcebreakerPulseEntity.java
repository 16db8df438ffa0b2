/*
 * Acts as a persistent, server-only countdown that melts ice around an icebreaker block and then
 * removes the block. submit creates the entity, binds it to a block entity by UUID, and adds it to
 * the level. Every tick, and every endTick call that does not finish, re-queues it with
 * ServerEndTickTasks, which calls endTick. Phase 0 counts down 20 end-tick calls and waits for
 * nearby chunks to load. It then melts ice in a radius-9 sphere. Phase 1 counts down 10 more calls
 * and then clears the owning block. Anchor, dimension, phase, countdown and armed flag are saved
 * in entity NBT, so the sequence resumes after a reload.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;

public final class IcebreakerPulseEntity extends Entity implements ServerEndTickTask {
    /**
     * This is the block the pulse belongs to. The entity is re-pinned to this block's centre on
     * every tick.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Holds the dimension id captured at submit. valid() compares it with the current level, so a
     * pulse found in another level stops.
     */
    private String dimension = "";
    /**
     * Phase 0 is the pre-melt countdown, 1 is the post-melt countdown and 2 means finished; only 0
     * and 1 count as valid.
     */
    private int phase;
    /**
     * Counts the end-tick calls left in the current phase. It starts at 20 for phase 0 and is
     * reset to 10 for phase 1.
     */
    private int remaining = 20;
    /**
     * Only submit or a well-formed save sets this flag. An unarmed pulse never schedules itself
     * and is discarded on its next tick.
     */
    private boolean armed;

    public IcebreakerPulseEntity(EntityType<? extends IcebreakerPulseEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false when the block is already activated, creation fails or the level rejects the
     * entity. The caller uses false to schedule a retry.
     */
    static boolean submit(ServerLevel level, BlockPos pos, IcebreakerBlockEntity block) {
        if (block.activated()) {
            return false;
        }
        var pulse = IcebreakerContent.ICEBREAKER_PULSE.get().create(level);
        if (pulse == null) {
            return false;
        }
        pulse.anchor = pos.immutable();
        pulse.dimension = level.dimension().location().toString();
        pulse.armed = true;
        pulse.setPos(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        // Ownership is recorded before addFreshEntity, so it is already in place when
        // onAddedToLevel schedules the first end-tick call.
        block.assign(pulse.getUUID());
        // Spawning counts as committed only if the level accepted the entity and the level's
        // lookup by this UUID returns this exact instance.
        if (!level.addFreshEntity(pulse) || pulse.isRemoved() || level.getEntity(pulse.getUUID()) != pulse) {
            pulse.discard();
            // The assignment is cleared only if the same block entity is still there and still
            // owns this UUID. This avoids wiping a newer owner.
            if (level.getBlockEntity(pos) == block && block.owns(pulse.getUUID())) {
                block.assign(null);
            }
            ThermalShockReforged.LOGGER.debug("Icebreaker task insertion rejected: position={}, dimension={}",
                    pos, level.dimension().location());
            return false;
        }
        ThermalShockReforged.LOGGER.debug("Icebreaker task committed: task={}, position={}",
                pulse.getUUID(), pos);
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level oldLevel, Level newLevel) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Gating on armed means only submitted or properly loaded pulses join the end-tick queue.
        if (this.armed && this.level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        if (!this.valid(level)) {
            this.discard();
            return;
        }
        // Re-pinning to the anchor centre each tick keeps the pulse from drifting, even though it
        // has no physics.
        this.setPos(this.anchor.getX() + 0.5D, this.anchor.getY() + 0.5D, this.anchor.getZ() + 0.5D);
        ServerEndTickTasks.schedule(level, this.getUUID());
    }

    private boolean valid(ServerLevel level) {
        return this.armed && this.phase >= 0 && this.phase < 2
                && this.dimension.equals(level.dimension().location().toString());
    }

    // Checks that every chunk within the melt radius of the anchor is loaded
    private boolean areaLoaded(ServerLevel level) {
        // The loop bounds parse as (x - 9) >> 4 and (x + 9) >> 4, because shift binds looser than
        // minus. xOffset is the gap from the anchor to the chunk's nearest column, or 0 if the
        // anchor lies inside. For example, anchor x = 20 and chunkX = 0 (columns 0 to 15) give
        // max(0, max(-20, 5)) = 5.
        for (int chunkX = this.anchor.getX() - 9 >> 4; chunkX <= this.anchor.getX() + 9 >> 4; chunkX++) {
            int xOffset = Math.max(0, Math.max((chunkX << 4) - this.anchor.getX(),
                    this.anchor.getX() - ((chunkX << 4) + 15)));
            for (int chunkZ = this.anchor.getZ() - 9 >> 4; chunkZ <= this.anchor.getZ() + 9 >> 4; chunkZ++) {
                int zOffset = Math.max(0, Math.max((chunkZ << 4) - this.anchor.getZ(),
                        this.anchor.getZ() - ((chunkZ << 4) + 15)));
                // A chunk is required only if its nearest column lies within horizontal distance
                // 9, that is, squared offset ≤ 81. Corner chunks that the circle does not reach
                // may stay unloaded.
                if (xOffset * xOffset + zOffset * zOffset <= 81 && !level.hasChunk(chunkX, chunkZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void endTick(ServerLevel level) {
        if (this.isRemoved() || !this.valid(level)) {
            return;
        }
        // At the last step of phase 0, remaining stays at 1 and the pulse re-queues until the area
        // is loaded. This way melt never runs into unloaded chunks. Phase 1 has no such wait.
        if (this.phase == 0 && this.remaining == 1 && !this.areaLoaded(level)) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        this.remaining--;
        if (this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // When phase 0 ends, the pulse melts immediately and then waits 10 more calls before
        // cleanup.
        if (this.phase == 0) {
            this.phase = 1;
            this.remaining = 10;
            this.melt(level);
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        // Armed and phase are cleared before any side effects, so valid() fails for any later
        // call. The finally block discards the entity even if block removal or particles throw.
        this.armed = false;
        this.phase = 2;
        try {
            // The block is removed only if it is still an icebreaker owned by this pulse. A
            // replaced block, or one claimed by another pulse, is left alone.
            if (level.getBlockState(this.anchor).is(GeoDecorContent.block(GeoDecorKind.ICEBREAKER))
                    && level.getBlockEntity(this.anchor) instanceof IcebreakerBlockEntity block
                    && block.owns(this.getUUID())) {
                level.setBlock(this.anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            level.sendParticles(ParticleTypes.POOF, this.anchor.getX() + 0.5D, this.anchor.getY() + 0.5D,
                    this.anchor.getZ() + 0.5D, 10, 1D, 1D, 1D, 0D);
            ThermalShockReforged.LOGGER.debug("Icebreaker task completed: task={}, position={}",
                    this.getUUID(), this.anchor);
        } finally {
            this.discard();
        }
    }

    private void melt(ServerLevel level) {
        level.playSound(null, this.anchor, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1F, 1F);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.anchor.getX() + 0.7D,
                this.anchor.getY() + 0.1D, this.anchor.getZ() + 0.7D, 10, 1D, 0D, 1D, 0D);
        int changed = 0;
        for (int y = -9; y <= 9; y++) {
            for (int x = -9; x <= 9; x++) {
                for (int z = -9; z <= 9; z++) {
                    // This is a normalised sphere test with radius 9. For example, (9,0,0) gives
                    // 81/81 = 1.0 and is melted; (7,5,0) gives 74/81 ≈ 0.91 and is melted; (7,6,0)
                    // gives 85/81 > 1 and is skipped.
                    double distance = x * x / 81.0D + y * y / 81.0D + z * z / 81.0D;
                    if (distance > 1.0D) {
                        continue;
                    }
                    BlockPos position = this.anchor.offset(x, y, z);
                    if (level.getBlockState(position).is(Blocks.ICE)) {
                        // changed counts only successful replacements. The break particles are
                        // still shown for about 70% of the ice blocks found, whether or not the
                        // set succeeded.
                        if (level.setBlock(position, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL)) {
                            changed++;
                        }
                        if (this.random.nextDouble() < 0.7D) {
                            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK,
                                    position, Block.getId(Blocks.ICE.defaultBlockState()));
                        }
                    }
                }
            }
        }
        ThermalShockReforged.LOGGER.debug("Icebreaker melt committed: task={}, position={}, changed={}",
                this.getUUID(), this.anchor, changed);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("IcebreakerAnchor", this.anchor.asLong());
        tag.putString("IcebreakerDimension", this.dimension);
        tag.putInt("IcebreakerPhase", this.phase);
        tag.putInt("IcebreakerRemaining", this.remaining);
        tag.putBoolean("IcebreakerArmed", this.armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.anchor = BlockPos.of(tag.getLong("IcebreakerAnchor"));
        this.dimension = tag.getString("IcebreakerDimension");
        this.phase = tag.getInt("IcebreakerPhase");
        // The countdown is clamped to the range of the saved phase. A saved 0 becomes 1, so a
        // reloaded pulse advances on its next end-tick call; a saved 50 in phase 1 becomes 10.
        this.remaining = Math.clamp(tag.getInt("IcebreakerRemaining"), 1, this.phase == 0 ? 20 : 10);
        // A save without an anchor, or with a phase outside 0 to 1, loads unarmed. tick() then
        // discards it instead of acting on a default position.
        this.armed = tag.getBoolean("IcebreakerArmed")
                && tag.contains("IcebreakerAnchor")
                && this.phase >= 0 && this.phase < 2;
        // These flags are re-applied after loading, so the timer entity never falls or collides.
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
