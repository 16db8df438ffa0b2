// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: the registries commands are built against.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override public java.util.stream.Stream<net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<?>>> listRegistries() {
                return provider.listRegistries();
            }

            @Override public <T> java.util.Optional<HolderLookup.RegistryLookup<T>> lookup(
                    net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends T>> registryKey) {
                return provider.lookup(registryKey);
            }
        };
    }
}
