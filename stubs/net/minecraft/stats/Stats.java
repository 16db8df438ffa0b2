// Stand-in for Minecraft's net.minecraft.stats.Stats: only the members this mod calls.
package net.minecraft.stats;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Stats {
    /**
     * Custom stat ids go into this registry, which belongs to the stub, not into the game's
     * built-in custom stat registry.
     */
    private static final Registry<ResourceLocation> CUSTOM_STAT = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("custom_stat")));
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>(CUSTOM_STAT);
    public static final ResourceLocation DEATHS = makeCustomStat("deaths");
    public static final ResourceLocation DAMAGE_RESISTED = makeCustomStat("damage_resisted");
    public static final ResourceLocation DAMAGE_DEALT_RESISTED = makeCustomStat("damage_dealt_resisted");

    private static ResourceLocation makeCustomStat(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(CUSTOM_STAT, name, id);
        CUSTOM.get(id);
        return id;
    }
}
