// Stand-in for NeoForge FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: common setup on the mod bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
