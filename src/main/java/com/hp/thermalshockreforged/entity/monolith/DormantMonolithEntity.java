/*
 * A sleeping monolith that, when a player hurts it on the server, spawns an active monolith at the
 * centre of its block with the same facing and then discards itself. Any other damage goes to the
 * base class. The converted and converting flags, plus a 20-tick retry cooldown counted down in
 * the base tick, stop a second wake.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class DormantMonolithEntity extends MonolithBaseEntity {
    public DormantMonolithEntity(EntityType<? extends DormantMonolithEntity> type, Level level) {
        super(type, level, "monolithsleep25");
    }

    /**
     * Solid to other entities in both directions.
     */
    @Override public boolean canCollideWith(Entity entity) { return true; }
    @Override public boolean canBeCollidedWith() { return true; }
    @Override protected String movementAnimation(boolean moving) { return "sleep"; }
    @Override protected List<String> procedureAnimations() { return List.of(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!(source.getEntity() instanceof Player) || !(level() instanceof ServerLevel server)) return super.hurt(source, amount);
        // converting blocks re-entrant hits while the replacement spawns; a positive
        // conversionRetry means an attempt failed within the last 20 ticks.
        if (!isAlive() || isRemoved() || converted || converting || conversionRetry > 0) return false;
        converting = true;
        try {
            MonolithEntity replacement = MonolithContent.ACTIVE.get().create(server);
            // A null from create starts the cooldown, and the dormant one stays.
            if (replacement == null) { conversionRetry = 20; return false; }
            BlockPos pos = blockPosition();
            // Places the replacement at the block centre, keeping the yaw, with pitch zero.
            replacement.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), 0);
            EventHooks.finalizeMobSpawn(replacement, server, server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
            // Copies the yaw onto body and head as well, so the woken monolith faces the same way.
            replacement.setYRot(getYRot()); replacement.yBodyRot = getYRot(); replacement.yHeadRot = getYRot();
            replacement.setXRot(getXRot()); replacement.setDeltaMovement(Vec3.ZERO);
            // If the spawn was cancelled or the level refused it, the replacement is thrown away
            // and the sleeper waits 20 ticks.
            if (replacement.isRemoved() || replacement.isSpawnCancelled() || !server.addFreshEntity(replacement)) {
                replacement.discard(); conversionRetry = 20;
                ThermalShockReforged.LOGGER.debug("Dormant monolith wake rejected: source={}, position={}", getUUID(), pos);
                return false;
            }
            converted = true;
            replacement.playAmbientSound();
            ThermalShockReforged.LOGGER.debug("Dormant monolith awakened: source={}, replacement={}, owner={}, amount={}", getUUID(), replacement.getUUID(), source.getEntity().getUUID(), amount);
            discard();
            // Returns false on success too, so the waking hit deals no damage.
            return false;
        } finally { converting = false; }
    }
}
