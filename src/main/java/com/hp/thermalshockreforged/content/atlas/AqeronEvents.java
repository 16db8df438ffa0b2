/*
 * Guards the Aqeron palace dimension. A lethal hit on a server player there becomes a revive with
 * at least one health point, followed by a teleport to that player's stored palace coordinates.
 * Breaking and placing blocks is cancelled for any server-side actor in the palace, or any actor
 * for which PylonBuildingLock.active reports true. Creative (instabuild) players are the
 * exception.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class AqeronEvents {
    private AqeronEvents() {}
    public static void register() {
        NeoForge.EVENT_BUS.addListener(AqeronEvents::breakBlock);
        NeoForge.EVENT_BUS.addListener(AqeronEvents::placeBlock);
        NeoForge.EVENT_BUS.addListener(AqeronEvents::death);
    }

    private static void death(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !p.level().dimension().equals(AtlasContent.PALACE)) return;
        // Health is clamped to [1, max], so a player at 0 of 20 comes back with 1. If max health
        // is itself below 1, the value falls to max, and a NaN or non-positive result skips the
        // rescue so the death goes ahead.
        float health = Math.min(p.getMaxHealth(), Math.max(1f, p.getHealth()));
        if (!Float.isFinite(health) || health <= 0f) return;
        Vec3 point = AtlasCoordinates.get(p, AtlasContent.PALACE);
        ThermalShockReforged.LOGGER.debug("Recovering lethal Aqeron damage: player={}, health={}, destination={}", p.getUUID(), p.getHealth(), point);
        e.setCanceled(true);
        p.setHealth(health);
        p.connection.teleport(point.x, point.y, point.z, p.getYRot(), p.getXRot());
    }

    private static boolean protectedActor(Entity entity) {
        return entity != null && !entity.level().isClientSide
                && (entity.level().dimension().equals(AtlasContent.PALACE) || PylonBuildingLock.active(entity))
                && !(entity instanceof Player player && player.getAbilities().instabuild);
    }

    private static void breakBlock(BlockEvent.BreakEvent e) {
        if (protectedActor(e.getPlayer())) e.setCanceled(true);
    }

    private static void placeBlock(BlockEvent.EntityPlaceEvent e) {
        if (protectedActor(e.getEntity())) e.setCanceled(true);
    }
}
