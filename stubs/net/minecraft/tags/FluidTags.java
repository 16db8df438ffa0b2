// Stand-in for Minecraft's net.minecraft.tags.FluidTags: the vanilla tags this mod and the stand-in name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> LAVA = bind("lava");
    public static final TagKey<Fluid> WATER = bind("water");

    private FluidTags() {
    }

    private static TagKey<Fluid> bind(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }

    public static TagKey<Fluid> create(ResourceLocation name) { return TagKey.create(Registries.FLUID, name); }
}
