/*
 * Registers two custom network payloads for the propulsion boots under protocol version "1": an
 * empty launch request that the client sends to the server, and a visual update that the server
 * sends to the client. The server handler passes the sending player to
 * FabricatedArmorEvents.launch. The client handler forwards each decoded Visual to whatever
 * consumer is stored in clientVisuals.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class FabricatedArmorPayloads {
    /**
     * Client-side sink for Visual packets; while it is null, arriving visuals are dropped, so
     * client setup has to assign it for them to have any effect.
     */
    public static Consumer<Visual> clientVisuals;

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(Launch.TYPE, Launch.CODEC, (Launch p, IPayloadContext c) -> FabricatedArmorEvents.launch(c.player()));
        registrar.playToClient(Visual.TYPE, Visual.CODEC, (Visual p, IPayloadContext c) -> {
            if (clientVisuals != null) clientVisuals.accept(p);
        });
    }

    public record Launch() implements CustomPacketPayload {
        public static final Launch INSTANCE = new Launch();
        public static final CustomPacketPayload.Type<Launch> TYPE = new Type<>(FabricatedArmorContent.id("propulsion_boots_launch"));
        /**
         * The unit codec writes no bytes and decodes every packet to the shared INSTANCE, since
         * the payload carries no data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Launch> CODEC = StreamCodec.unit(INSTANCE);
        @Override public CustomPacketPayload.Type<Launch> type() { return TYPE; }
    }

    public record Visual(int entityId, UUID uuid, int color, boolean active) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Visual> TYPE = new Type<>(FabricatedArmorContent.id("propulsion_boots_visual"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Visual> CODEC = new StreamCodec<>() {
            // Field order must stay identical in decode and encode: var-int entity id, UUID,
            // 32-bit color, then the active flag.
            @Override public Visual decode(RegistryFriendlyByteBuf buffer) { return new Visual(buffer.readVarInt(), buffer.readUUID(), buffer.readInt(), buffer.readBoolean()); }
            @Override public void encode(RegistryFriendlyByteBuf buffer, Visual value) { buffer.writeVarInt(value.entityId()); buffer.writeUUID(value.uuid()); buffer.writeInt(value.color()); buffer.writeBoolean(value.active()); }
        };
        @Override public CustomPacketPayload.Type<Visual> type() { return TYPE; }
    }
}
