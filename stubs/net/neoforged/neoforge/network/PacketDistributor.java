// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads; in the one-process stand-in each reaches its registered handler directly.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Each payload is handled before this returns; NeoForge sends it over the connection instead.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, null);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliver(p, PacketFlow.SERVERBOUND, null);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, player);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliver(p, PacketFlow.CLIENTBOUND, player);
    }

    /** The entity's level's players stand in for the players tracking it; the entity itself too when it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity.level().isClientSide()) throw new IllegalStateException("Cannot send clientbound payloads on the client");
        boolean selfSeen = false;
        for (Player player : entity.level().players()) {
            if (player instanceof ServerPlayer serverPlayer) {
                selfSeen |= serverPlayer == entity;
                sendToPlayer(serverPlayer, payload, payloads);
            }
        }
        if (!selfSeen && entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
    }
}
