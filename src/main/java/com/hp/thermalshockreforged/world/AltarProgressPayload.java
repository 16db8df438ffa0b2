/*
 * Carries a single altar-unlocked flag from the server to clients and keeps the last received
 * value in a static field for client-side queries. The server builds each payload from
 * WorldProgressData, either for every connected player through broadcast or for one player on
 * login, respawn or dimension change. On the client the registered handler overwrites the cached
 * flag. unlocked(Level) returns the persistent value when given a ServerLevel and that cache
 * otherwise.
 */
package com.hp.thermalshockreforged.world;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Synchronizes the altar unlock state to clients. */
public record AltarProgressPayload(boolean unlocked) implements CustomPacketPayload {
    /**
     * Written by the network handler and read by unlocked on the client; volatile so a write on
     * one thread is visible to reads on another. Starts false and goes back to false on
     * resetClient.
     */
    private static volatile boolean clientUnlocked;

    public static final Type<AltarProgressPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "altar_progress"));

    /**
     * Encodes the record as one boolean, so the packet body is a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AltarProgressPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, AltarProgressPayload::unlocked, AltarProgressPayload::new);

    @Override
    public Type<AltarProgressPayload> type() {
        return TYPE;
    }

    /** Server levels read persistent data directly; clients read the last authoritative sync. */
    public static boolean unlocked(Level level) {
        return level instanceof ServerLevel serverLevel
                ? WorldProgressData.get(serverLevel).altarUnlocked()
                : clientUnlocked;
    }

    /** Clears the client-side copy of the unlock state. */
    public static void resetClient() {
        clientUnlocked = false;
    }

    /**
     * Reads the flag from the given level's data once and sends that same payload to every player
     * on the server, whatever dimension they are in.
     */
    public static void broadcast(ServerLevel level) {
        var payload = new AltarProgressPayload(WorldProgressData.get(level).altarUnlocked());
        for (var player : level.getServer().getPlayerList().getPlayers()) PacketDistributor.sendToPlayer(player, payload);
    }

    private static void send(PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new AltarProgressPayload(WorldProgressData.get(player.serverLevel()).altarUnlocked()));
        }
    }

    private static void registerPayload(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; the client handler does nothing but replace the cached flag.
        event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> clientUnlocked = payload.unlocked());
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(AltarProgressPayload::registerPayload);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> send(event));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> send(event));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> send(event));
    }
}
