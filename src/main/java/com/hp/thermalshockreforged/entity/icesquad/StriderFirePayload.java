/*
 * An empty client-to-server message asking the server to fire the strider the sending player
 * rides. It has no fields: the unit codec writes nothing and always decodes to INSTANCE. register
 * must be called from the payload registration event, and handle passes the sender to
 * IcidrostriderEntity.requestFire, which does the rest of the checks.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StriderFirePayload() implements CustomPacketPayload {
    public static final StriderFirePayload INSTANCE = new StriderFirePayload();
    public static final CustomPacketPayload.Type<StriderFirePayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "strider_fire"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StriderFirePayload> CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<StriderFirePayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the version string of this payload registrar.
        event.registrar("1").playToServer(
            TYPE,
            CODEC,
            StriderFirePayload::handle);
    }

    private static void handle(StriderFirePayload payload, IPayloadContext context) {
        Player player = context.player();
        Entity vehicle = player.getVehicle();
        // A sender not riding a strider is ignored; requestFire still checks that this player
        // controls it and that the cooldown has passed.
        if (vehicle instanceof IcidrostriderEntity strider) {
            strider.requestFire(player);
        }
    }
}
