package com.hp.thermalshockreforged;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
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
        get();
        Map<TagKey<EntityType<?>>, List<Holder<EntityType<?>>>> tags = new HashMap<>();
        try {
            URL toml = ModHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Path data = Paths.get(toml.toURI()).getParent().getParent().resolve("data");
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    Path rel = data.relativize(file);
                    if (rel.getNameCount() < 4 || !rel.getName(1).toString().equals("tags") || !rel.getName(2).toString().equals("entity_type")) continue;
                    String path = rel.subpath(3, rel.getNameCount()).toString().replace('\\', '/');
                    TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE,
                            ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5)));
                    List<Holder<EntityType<?>>> members = new ArrayList<>();
                    try (InputStream in = Files.newInputStream(file)) {
                        for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject().getAsJsonArray("values")) {
                            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                            if (!id.startsWith("#")) BuiltInRegistries.ENTITY_TYPE.getHolder(ResourceLocation.parse(id)).ifPresent(members::add);
                        }
                    }
                    tags.put(tag, members);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("the shipped entity-type tags could not be read", e);
        }
        tags.putAll(changed);
        ((MappedRegistry<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE).bindTags(tags);
    }
}
