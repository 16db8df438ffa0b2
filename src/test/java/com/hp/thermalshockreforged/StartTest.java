/*
 * Starts the mod once and checks that startup registered blocks, items and entity types, that
 * every material block is keyed under the mod's namespace, that each of the mod's entity types has
 * a renderer, and that the server has ticked.
 */
package com.hp.thermalshockreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModStartsAndRegistersItsContentWithARendererForEveryEntity() {
        StandInHost host = ModHost.get();
        assertInstanceOf(ThermalShockReforged.class, host.mod);
        // The counts are keyed by registry name (block, item, entity_type); each one must be above
        // zero.
        assertTrue(host.registered.get(ResourceLocation.withDefaultNamespace("block")) > 0);
        assertTrue(host.registered.get(ResourceLocation.withDefaultNamespace("item")) > 0);
        int entityTypes = host.registered.get(ResourceLocation.withDefaultNamespace("entity_type"));
        assertTrue(entityTypes > 0);
        // the blocks the constructor counts are the ones the registry holds under the mod's namespace
        MaterialContent.blocks().values().forEach(block -> assertEquals(ThermalShockReforged.MOD_ID,
                BuiltInRegistries.BLOCK.getKey(block.get()).getNamespace()));
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Only the mod's own entity types are checked; vanilla types are skipped.
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(ThermalShockReforged.MOD_ID)) {
                assertTrue(host.renderers.getEntityRenderers().containsKey(type), "no renderer for " + type);
            }
        }
        // At least one tick shows the server loop ran after startup, not just that the registries
        // were filled.
        assertTrue(host.server.getTickCount() >= 1);
    }
}
