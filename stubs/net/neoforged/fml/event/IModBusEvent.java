// Stand-in for NeoForge FML's net.neoforged.fml.event.IModBusEvent: marks events that are posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
