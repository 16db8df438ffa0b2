/*
 * Client-to-server packet carrying a container id and a typed vault code. The codec writes the id
 * as a varint, then the code as a UTF string capped at Short.MAX_VALUE. The handler forwards the
 * code only when the sender's open menu is a RemainingGuiMenu with the same container id.
 * submitVaultCode then does the page, validity and code checks.
 */
package com.hp.thermalshockreforged.content.remaininggui;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record VaultCodePayload(int containerId, String code) implements CustomPacketPayload {
    public static final Type<VaultCodePayload> TYPE = new Type<>(RemainingGuiContent.id("limbo_vault_code"));
    public static final StreamCodec<RegistryFriendlyByteBuf, VaultCodePayload> CODEC =
            new StreamCodec<>() {
                @Override
                public VaultCodePayload decode(RegistryFriendlyByteBuf buffer) {
                    // Reads must follow the encode order, id first and then code, or the fields
                    // decode wrongly.
                    return new VaultCodePayload(buffer.readVarInt(), buffer.readUtf(Short.MAX_VALUE));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, VaultCodePayload value) {
                    buffer.writeVarInt(value.containerId());
                    buffer.writeUtf(value.code(), Short.MAX_VALUE);
                }
            };

    @Override
    public Type<VaultCodePayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Payloads are registered under version "1", and playToServer accepts them only from
        // client to server.
        event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
            Player player = context.player();
            if (player.containerMenu instanceof RemainingGuiMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.submitVaultCode(player, payload.code());
            }
        });
    }
}
