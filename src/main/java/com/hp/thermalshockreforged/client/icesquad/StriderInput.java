/*
 * Turns a client key press into a fire request for the icidrostrider. After each client tick,
 * every queued press of the key is used up, and a StriderFirePayload is sent to the server only
 * when no screen is open, the player and connection exist, and the player is riding and
 * controlling a strider. Registration adds the key mapping through the mod event bus, which must
 * happen before FIRE can report any clicks.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;
import com.hp.thermalshockreforged.entity.icesquad.StriderFirePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class StriderInput {
    /**
     * Space is the default key, listed in the vanilla gameplay category; the player can rebind it.
     */
    private static final KeyMapping FIRE = new KeyMapping(
            "key.thermal_shock_reforged.icidrostrider_attack",
            GLFW.GLFW_KEY_SPACE,
            "key.categories.gameplay"
    );

    private StriderInput() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The loop drains every queued click, so presses made while a check fails are thrown away
        // rather than fired later, and two presses in one tick send two payloads.
        while (FIRE.consumeClick()) {
            if (minecraft.screen != null
                    || minecraft.player == null
                    || minecraft.getConnection() == null
                    || !(minecraft.player.getVehicle() instanceof IcidrostriderEntity strider)
                    || strider.getControllingPassenger() != minecraft.player) {
                continue;
            }

            // The shared singleton payload carries no data; the server has to find the strider
            // from the sender.
            PacketDistributor.sendToServer(StriderFirePayload.INSTANCE);
        }
    }

    @EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            event.register(FIRE);
        }
    }
}
