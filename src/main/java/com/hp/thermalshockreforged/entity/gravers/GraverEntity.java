/*
 * Base graver that rolls once, on first spawn finalization, for the rare neon lime variant;
 * otherwise it picks one of four textures. The roll happens in finalizeSpawn, but the swap waits
 * for onAddedToLevel, when the mob sits in a ServerLevel and a replacement can be spawned at its
 * position. rarePending carries the decision between the two steps, and initialized stops a second
 * roll; both flags are saved to NBT.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public final class GraverEntity extends GraverFamilyEntity {
    private boolean initialized;
    private boolean rarePending;

    public GraverEntity(EntityType<? extends GraverEntity> type, Level level) {
        super(type, level, "gravera", 3);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // Returns early if the mob was already initialized (including after a reload) or if the
        // spawn was cancelled.
        if (initialized || isSpawnCancelled()) {
            return result;
        }
        initialized = true;
        // Falls back to the config's default chance when the spec is not yet loaded.
        double chance = GraverConfig.SPEC.isLoaded() ? GraverConfig.RARE_CHANCE.get() : 0.00001D;
        rarePending = random.nextDouble() < chance;
        if (!rarePending) {
            // Nested coin flips give gravera 1/2, graverb 1/4, graverc 1/8 and graverd 1/8; a rare
            // roll skips this step.
            setTexture(random.nextBoolean() ? "gravera" : random.nextBoolean() ? "graverb"
                    : random.nextBoolean() ? "graverc" : "graverd");
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // The swap runs only when a rare roll is pending, the level is a ServerLevel and this mob
        // has not been removed.
        if (!rarePending || !(level() instanceof ServerLevel server) || isRemoved()) {
            return;
        }
        // Cleared before spawning, so a failed spawn is not retried on a later add.
        rarePending = false;
        NeonLimeGraverEntity replacement = GraverContent.NEON.get()
                .spawn(server, blockPosition(), MobSpawnType.MOB_SUMMONED);
        // The spawn counts only if the replacement exists, the server resolves its UUID to this
        // same instance, and it is not removed; otherwise this graver stays.
        if (replacement == null
                || server.getEntity(replacement.getUUID()) != replacement
                || replacement.isRemoved()) {
            ThermalShockReforged.LOGGER.debug("Rare graver transformation rejected: source={}, position={}", getUUID(), blockPosition());
            return;
        }
        // Gives the replacement a random yaw in the range 0 to 360 degrees.
        replacement.setYRot(random.nextFloat() * 360.0F);
        // Discarded only after a confirmed replacement, so the mob count never drops to zero here.
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("GraverInitialized", initialized);
        tag.putBoolean("GraverRarePending", rarePending);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        initialized = tag.getBoolean("GraverInitialized");
        rarePending = tag.getBoolean("GraverRarePending");
    }
}
