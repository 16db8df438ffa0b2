/*
 * Carries the world's two ore tier choices from server to clients and gives either side one way to
 * read them. On a ServerLevel the tier accessors read the saved world progress; on any other level
 * they read two static fields that the client handler overwrites when a payload arrives. The
 * server sends a payload to every player through broadcast, and to one player on login, respawn
 * and dimension change.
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

public record OreChoicePayload(int tier1, int tier2) implements CustomPacketPayload {
    /**
     * Client-side copies; they hold 0 until the first payload arrives, and again after
     * resetClient.
     */
    private static volatile int clientTier1;
    private static volatile int clientTier2;
    public static final Type<OreChoicePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ore_choice"));
    /**
     * Writes tier1 and then tier2 as var-ints; decoding reads them in the same order and calls the
     * record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OreChoicePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            OreChoicePayload::tier1,
            ByteBufCodecs.VAR_INT,
            OreChoicePayload::tier2,
            OreChoicePayload::new
    );

    @Override
    public Type<OreChoicePayload> type() {
        return TYPE;
    }

    public static int tier1(Level level) {
        return level instanceof ServerLevel serverLevel ? WorldProgressData.get(serverLevel).oreTier1() : clientTier1;
    }

    public static int tier2(Level level) {
        return level instanceof ServerLevel serverLevel ? WorldProgressData.get(serverLevel).oreTier2() : clientTier2;
    }

    public static void resetClient() {
        clientTier1 = 0;
        clientTier2 = 0;
    }

    /**
     * WorldProgressData.get resolves to the overworld's storage, so the values are the same
     * whichever dimension the given level is.
     */
    private static OreChoicePayload of(ServerLevel level) {
        WorldProgressData progress = WorldProgressData.get(level);
        return new OreChoicePayload(progress.oreTier1(), progress.oreTier2());
    }

    public static void broadcast(ServerLevel level) {
        OreChoicePayload payload = of(level);
        // The payload is built once and the same instance is sent to every player in the server's
        // player list.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    private static void send(PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, of(player.serverLevel()));
        }
    }

    private static void registerPayload(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; the handler only copies both tiers into the static fields.
        event.registrar("1").playToClient(
                TYPE,
                CODEC,
                (payload, context) -> {
                    clientTier1 = payload.tier1();
                    clientTier2 = payload.tier2();
                }
        );
    }

    public static void register(IEventBus bus) {
        bus.addListener(OreChoicePayload::registerPayload);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> send(event));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> send(event));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> send(event));
    }
}
