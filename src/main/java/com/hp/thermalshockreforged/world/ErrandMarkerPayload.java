/*
 * Tracks which errands are finished by packing the completion of five named advancements into one
 * integer bitmask and syncing it to each client. On the server, send checks each advancement in
 * FINALS for the player and sets the bit at that advancement's index. It runs on login and
 * whenever progress changes on one of those advancements. The client handler stores the mask in a
 * static field, and pending reads single bits from it using the index constants, which must line
 * up with the order of FINALS.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Synchronizes completion of each errand's final advancement to clients. */
public record ErrandMarkerPayload(int done) implements CustomPacketPayload {
    /**
     * Bit positions into the done mask; each equals the index of the matching entry in FINALS,
     * e.g. ICEBREAKER = 2 pairs with icebreaker_2.
     */
    public static final int CONCIERGE = 0, SHUTTERBUG = 1, ICEBREAKER = 2, ALLIANCE = 3, LAUT = 4;
    private static final List<String> FINALS = List.of(
            "blasphemy_4", "leaf_it_to_me_3", "icebreaker_2", "uneasy_alliance_1", "babies_or_pets");
    /**
     * Last mask received from the server; it is 0 before the first sync and after resetClient,
     * which makes every errand pending.
     */
    private static volatile int clientDone;

    public static final Type<ErrandMarkerPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errand_marker"));
    /**
     * Sent as a VarInt; with five bits the mask is at most 31, which fits in one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ErrandMarkerPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, ErrandMarkerPayload::done, ErrandMarkerPayload::new);

    @Override
    public Type<ErrandMarkerPayload> type() {
        return TYPE;
    }

    /** An errand is pending while its final advancement is absent for the client player. */
    public static boolean pending(int errand) {
        // Example: with clientDone = 0b00101, pending(CONCIERGE) and pending(ICEBREAKER) are false
        // while pending(SHUTTERBUG) is true. errand is expected to be one of the constants 0 to 4.
        return (clientDone & (1 << errand)) == 0;
    }

    /** Clears the client-side copy of the completion bits. */
    public static void resetClient() {
        clientDone = 0;
    }

    private static void send(ServerPlayer player) {
        int done = 0;
        for (int index = 0; index < FINALS.size(); index++) {
            var advancement = player.server.getAdvancements()
                    .get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", FINALS.get(index)));
            // An advancement id the server does not know leaves its bit clear, so that errand
            // stays pending on the client.
            if (advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                done |= 1 << index;
            }
        }
        PacketDistributor.sendToPlayer(player, new ErrandMarkerPayload(done));
        ThermalShockReforged.LOGGER.debug("Errand markers synced: player={}, done={}", player.getUUID(),
                Integer.toBinaryString(done));
    }

    private static void progress(AdvancementEvent.AdvancementProgressEvent event) {
        ResourceLocation id = event.getAdvancement().id();
        // Other advancements are ignored; a change to any final one resends the whole mask rather
        // than a single bit.
        if (event.getEntity() instanceof ServerPlayer player
                && id.getNamespace().equals("thermal_shock_reforged") && FINALS.contains(id.getPath())) {
            send(player);
        }
    }

    private static void registerPayload(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> clientDone = payload.done());
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ErrandMarkerPayload::registerPayload);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            var player = event.getEntity();
            if (player instanceof ServerPlayer serverPlayer) send(serverPlayer);
        });
        NeoForge.EVENT_BUS.addListener(ErrandMarkerPayload::progress);
    }
}
