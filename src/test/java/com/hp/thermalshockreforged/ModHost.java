package com.hp.thermalshockreforged;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.StandInHost;

/** The mod started once per test run through the stand-in host, as NeoForge starts it. */
public final class ModHost {
    private static StandInHost host;

    private ModHost() {}

    public static synchronized StandInHost get() {
        if (host == null) {
            try {
                host = StandInHost.start(1);
            } catch (Exception e) {
                throw new IllegalStateException("the mod did not start", e);
            }
        }
        return host;
    }

    public static ServerLevel level() {
        return get().server.overworld();
    }

    /**
     * Binds the entity-type tags the mod's data pack ships (data/<ns>/tags/entity_type/*.json, as the host bound them at start),
     * with `changed` replacing or adding tags. The level and registries are shared by every test in the JVM: a test that changes
     * tags calls this with none afterwards, so the next test sees the shipped tags again.
     */
    public static void bindEntityTypeTags(Map<TagKey<EntityType<?>>, List<Holder<EntityType<?>>>> changed) {
        Map<TagKey<EntityType<?>>, List<Holder<EntityType<?>>>> tags;
        try {
            tags = get().shippedTags(BuiltInRegistries.ENTITY_TYPE);
        } catch (IOException e) {
            throw new IllegalStateException("the shipped entity-type tags could not be read", e);
        }
        tags.putAll(changed);
        ((MappedRegistry<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE).bindTags(tags);
    }
}
