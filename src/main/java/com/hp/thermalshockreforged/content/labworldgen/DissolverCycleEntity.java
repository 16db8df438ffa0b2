/*
 * Runs a timed cycle that removes dissolving impervium around a gemlock block and then plays lab
 * machinist voice lines. The gemlock spawns the entity and calls prepare. The entity then
 * re-queues itself every tick with ServerEndTickTasks, and endTick advances one shared counter.
 * Phases 0 to 2 each clear a sphere of radius 1, 2 and then 4. After phase 2, nearby machinists
 * are counted as voices; phases 3 and 4 play one line per voice. Phase 5 means done and the entity
 * discards itself. All state is stored in entity NBT.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DissolverCycleEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    /**
     * This counter is never reset between phases. The phase timeouts below are cumulative
     * thresholds on this single count.
     */
    private int elapsed;
    private int phase;
    /**
     * Holds the number of lab machinists found by notice(). It sets how many times each voice line
     * plays, and 0 skips the voice phases.
     */
    private int voices;
    private boolean armed;

    public DissolverCycleEntity(EntityType<? extends DissolverCycleEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * This must run before addFreshEntity, because onAddedToLevel schedules only armed entities.
     * The position is the block's corner, not its centre.
     */
    void prepare(ServerLevel level, BlockPos pos) {
        this.anchor = pos.immutable();
        this.dimension = level.dimension().location().toString();
        this.armed = true;
        this.setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && phase < 5
                && level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (!armed || phase >= 5
                || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || phase >= 5
                || !dimension.equals(level.dimension().location().toString())) {
            return;
        }
        // Each timeout is an absolute elapsed value. Phase 0 ends at 20, phase 1 at 25 (5 later),
        // phase 2 at 30, phase 3 at 33 and phase 4 at 50.
        int timeout = switch (phase) {
            case 0 -> 20;
            case 1 -> 25;
            case 2 -> 30;
            case 3 -> 33;
            default -> 50;
        };
        // Dissolve phases wait until the affected chunks are loaded
        if (elapsed + 1 >= timeout && phase < 3
                && !sphereLoaded(level, (1 << phase))) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        elapsed++;
        if (elapsed >= timeout) {
            // finished keeps the completed phase, and phase has already moved on. So dissolve gets
            // the completed phase's radius, while its log prints the new phase number.
            int finished = phase++;
            if (finished < 3) {
                dissolve(level, 1 << finished);
                if (finished == 2) {
                    notice(level);
                    // With no machinists nearby, the cycle jumps straight to 5 and the voice
                    // phases are skipped.
                    if (voices == 0) {
                        phase = 5;
                    }
                }
            } else {
                // Phase 3 plays em1 and phase 4 plays em2, once per counted machinist, all in the
                // same call.
                for (int i = 0; i < voices; i++) {
                    sound(level, finished == 3 ? "qo_em1_speak" : "qo_em2_speak", SoundSource.VOICE, 1F);
                }
            }
        }
        if (phase >= 5) {
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    /**
     * This checks a horizontal disc of block columns at the anchor's height. For radius 2, it
     * tests every (x, z) with x² + z² ≤ 4.
     */
    private boolean sphereLoaded(ServerLevel level, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius
                        && !level.hasChunkAt(anchor.offset(x, 0, z))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void dissolve(ServerLevel level, int radius) {
        sound(level, "hailfire", SoundSource.BLOCKS, 3F);
        var dissolving = MaterialContent.blocks().get("dissolving_impervium").get();
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + y * y + z * z <= radius * radius) {
                        BlockPos position = anchor.offset(x, y, z);
                        if (level.getBlockState(position).is(dissolving)) {
                            level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }
        ThermalShockReforged.LOGGER.debug("Dissolver phase {} completed at {} in {}",
                phase, anchor, dimension);
    }

    private void notice(ServerLevel level) {
        // The search box is centred on the block corner and inflated by 4.5 in every direction.
        // Sorting by distance sets the order in which machinists get the notice animation.
        Vec3 origin = Vec3.atLowerCornerOf(anchor);
        List<Entity> entities = level.getEntitiesOfClass(Entity.class,
                new AABB(origin, origin).inflate(4.5D),
                ignored -> true).stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
                .toList();
        for (Entity entity : entities) {
            if (entity instanceof LabMachinistEntity machinist) {
                machinist.triggerAnim("procedure", "notice");
                voices++;
            }
        }
    }

    private void sound(ServerLevel level, String name, SoundSource source, float pitch) {
        // The sound event is looked up by id in the registry each time it plays.
        level.playSound(null, anchor, BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name)), source, 1F, pitch);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("DissolverAnchor", anchor.asLong());
        tag.putString("DissolverDimension", dimension);
        tag.putInt("DissolverElapsed", elapsed);
        tag.putInt("DissolverPhase", phase);
        tag.putInt("DissolverVoices", voices);
        tag.putBoolean("DissolverArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = BlockPos.of(tag.getLong("DissolverAnchor"));
        dimension = tag.getString("DissolverDimension");
        // Clamping elapsed to 0 to 50 and phase to 0 to 5 keeps reloaded values inside the timeout
        // table. A saved phase of 5 is discarded on the next tick.
        elapsed = Math.clamp(tag.getInt("DissolverElapsed"), 0, 50);
        phase = Math.clamp(tag.getInt("DissolverPhase"), 0, 5);
        voices = Math.max(0, tag.getInt("DissolverVoices"));
        // A save without an anchor loads unarmed, so tick() discards it instead of dissolving
        // around the origin.
        armed = tag.getBoolean("DissolverArmed") && tag.contains("DissolverAnchor");
        noPhysics = true;
        setNoGravity(true);
    }
}
