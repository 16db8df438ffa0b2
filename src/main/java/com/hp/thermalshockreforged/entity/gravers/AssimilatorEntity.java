/*
 * Small graver-family mob that turns into an AssimilatedGraverEntity when it kills a GraverEntity
 * on the server. It spawns the replacement at its own block position and then discards itself. Two
 * flags control this: converted is saved to NBT and stops any later conversion, and converting
 * blocks re-entry while the spawn is running.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class AssimilatorEntity extends GraverFamilyEntity {
    /**
     * Saved under "AssimilatorConverted", so a reloaded entity that has already converted will not
     * convert again.
     */
    private boolean converted;
    /**
     * Transient guard; it is true only inside the try block below.
     */
    private boolean converting;

    public AssimilatorEntity(EntityType<? extends AssimilatorEntity> type, Level level) {
        super(type, level, "infected_snobol", 3);
    }

    @Override
    public void awardKillScore(Entity victim, int score, DamageSource source) {
        super.awardKillScore(victim, score, source);
        // Conversion needs all of these: the victim is a GraverEntity, the code runs on the
        // server, this mob is alive and not converted or mid-conversion, and the victim is in the
        // same level.
        if (!(victim instanceof GraverEntity) || !(level() instanceof ServerLevel server)
                || !isAlive() || converted || converting || victim.level() != level()) {
            return;
        }
        converting = true;
        try {
            AssimilatedGraverEntity replacement = GraverContent.ASSIMILATED.get()
                    .spawn(server, blockPosition(), MobSpawnType.MOB_SUMMONED);
            // The spawn counts only if the replacement exists, is not removed, and the server
            // resolves its UUID to this same instance; otherwise the assimilator stays as it is.
            if (replacement == null
                    || replacement.isRemoved()
                    || server.getEntity(replacement.getUUID()) != replacement) {
                ThermalShockReforged.LOGGER.debug("Assimilator transformation rejected: source={}, victim={}", getUUID(), victim.getUUID());
                return;
            }
            converted = true;
            replacement.setDeltaMovement(Vec3.ZERO);
            // Discarded only after the replacement is confirmed, so a failed spawn never removes
            // the mob without a successor.
            discard();
        } finally {
            // Runs on the early return and on exceptions too, so converting can never stay stuck
            // at true.
            converting = false;
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("AssimilatorConverted", converted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        converted = tag.getBoolean("AssimilatorConverted");
    }
}
