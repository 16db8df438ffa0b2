// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the registered payloads; it delivers a sent payload to its handler in the same process (which plays server and client).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<PacketFlow, Map<ResourceLocation, Registration<?>>> REGISTRATIONS = Map.of(
            PacketFlow.CLIENTBOUND, new ConcurrentHashMap<>(), PacketFlow.SERVERBOUND, new ConcurrentHashMap<>());
    private static volatile Supplier<Player> localPlayer = () -> null;
    private static volatile Supplier<RegistryAccess> registryAccess = () -> RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, PacketFlow flow) {
        if (REGISTRATIONS.get(flow).putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered for " + flow);
        }
    }

    /** The host tells which server-side player sends serverbound payloads (the local client's player). */
    public static void setLocalPlayer(Supplier<Player> player) { localPlayer = player; }

    /** The host tells which registries payload codecs see. */
    public static void setRegistryAccess(Supplier<RegistryAccess> access) { registryAccess = access; }

    /**
     * Encodes the payload, decodes it again and hands it to the handler registered for its type and direction; a clientbound
     * payload names its receiving player, a serverbound one comes from the local player.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, PacketFlow flow, Player player) {
        Registration<T> registration = (Registration<T>) REGISTRATIONS.get(flow).get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + flow);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess.get());
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        // A serverbound payload gets whatever player setLocalPlayer supplies, null until it is
        // set. NeoForge gives the sending connection's player.
        Player receiver = flow == PacketFlow.SERVERBOUND ? localPlayer.get() : player;
        registration.handler().handle(received, () -> receiver);
    }
}
