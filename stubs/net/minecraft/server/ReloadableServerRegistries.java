// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries: the data-pack registries that reload (loot tables).
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new ConcurrentHashMap<>();

        /** Adds (or replaces) a loot table, as loading the data pack would. */
        public void addLootTable(ResourceKey<LootTable> key, LootTable table) { lootTables.put(key, table); }

        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key, LootTable.EMPTY); }
    }
}
