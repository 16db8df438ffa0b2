// Stand-in for Minecraft's net.minecraft.data.worldgen.BootstrapContext: only the members the stand-in calls.
package net.minecraft.data.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public interface BootstrapContext<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);
}
