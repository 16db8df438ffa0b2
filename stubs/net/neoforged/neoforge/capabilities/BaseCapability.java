// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BaseCapability: a capability's name and types.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public abstract class BaseCapability<T, C> {
    private final ResourceLocation name;

    protected BaseCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
    }

    public final ResourceLocation name() {
        return name;
    }

}
