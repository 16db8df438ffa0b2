// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider: answers a capability for one object.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
