/*
 * Hands each client-side post-tick player event to ArmorClient.playerTick. It is registered on the
 * client event bus for this mod id.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.armor.ArmorClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid="thermal_shock_reforged",value=Dist.CLIENT)
public final class ClientGameEvents {
	@SubscribeEvent
	public static void playerTick(PlayerTickEvent.Post event){
		ArmorClient.playerTick(event);
	}
}
