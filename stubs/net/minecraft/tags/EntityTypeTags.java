// Stand-in for Minecraft's net.minecraft.tags.EntityTypeTags: the vanilla tags this mod and the stand-in name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = bind("undead");

    private EntityTypeTags() {
    }

    private static TagKey<EntityType<?>> bind(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }

    public static TagKey<EntityType<?>> create(ResourceLocation name) { return TagKey.create(Registries.ENTITY_TYPE, name); }
}
