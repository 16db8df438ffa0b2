/*
 * A summoned mangler that removes itself once the summon clock reaches its expiry tick, and gives
 * its ledger slot back to its owner when it is destroyed. The expiry is set at server
 * construction, can be replaced by bind, and is saved with the entity. Both tick and boost check
 * expiry first and run the parent behaviour only while the summon is still live.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.entity.summon.SummonLedger;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class SummonedManglerEntity extends ManglerEntity {
    /**
     * -1 means unset; expireIfDue fills it in from the current clock before comparing.
     */
    private long expiresAt = -1L;
    private UUID summonOwner;

    public SummonedManglerEntity(EntityType<? extends SummonedManglerEntity> type, Level level) {
        super(type, level);
        if (level instanceof ServerLevel server) {
            // For example, clock 1000 plus a lifetime of 600 gives an expiry of 1600.
            expiresAt = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_LIFETIME.get();
        }
    }

    void bind(UUID owner, long until) {
        summonOwner = owner;
        expiresAt = until;
    }

    /**
     * Returns true whenever the summon is due, even if it is already removed, so callers skip the
     * parent behaviour.
     */
    boolean expireIfDue(ServerLevel server) {
        if (expiresAt < 0L) expiresAt = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_LIFETIME.get();
        // The test is strict, so at clock 1600 with expiry 1600 the summon expires.
        if (SummonLedger.clock(server) < expiresAt) return false;
        if (!isRemoved()) {
            server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.001, 0.001, 0.001, 0);
            discard();
        }
        return true;
    }

    @Override
    public void tick() {
        if (!(level() instanceof ServerLevel server) || !expireIfDue(server)) super.tick();
    }

    @Override
    public void boost(LivingEntity target) {
        if (!(level() instanceof ServerLevel server) || !expireIfDue(server)) super.boost(target);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Only removals that destroy the entity release the ledger entry; an unload keeps the
        // slot. An owner-less summon never touches the ledger.
        if (reason.shouldDestroy() && summonOwner != null && level() instanceof ServerLevel server) {
            SummonLedger.get(server).release(summonOwner, getUUID());
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putLong("SummonExpiresAt", expiresAt);
        if (summonOwner != null) tag.putUUID("SummonOwner", summonOwner);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key keeps the expiry set in the constructor.
        if (tag.contains("SummonExpiresAt")) expiresAt = tag.getLong("SummonExpiresAt");
        // An absent owner clears the field, so a later removal will not call the ledger.
        summonOwner = tag.hasUUID("SummonOwner") ? tag.getUUID("SummonOwner") : null;
    }
}
