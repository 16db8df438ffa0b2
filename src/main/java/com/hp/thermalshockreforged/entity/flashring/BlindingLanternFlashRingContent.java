/*
 * Holds the mod's deferred register for a single entity type, the flash ring. register attaches it
 * to the mod event bus; FLASH_RING resolves to the type only after registration has run.
 */
package com.hp.thermalshockreforged.entity.flashring;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the visual flash ring of the blinding lantern. */
public final class BlindingLanternFlashRingContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * Tracked from 64 blocks away and updated every tick; noSummon keeps it out of the summon
     * command.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlindingLanternFlashRingEntity>> FLASH_RING =
            TYPES.register("blinding_lantern_flash_ring", () -> EntityType.Builder
                    .<BlindingLanternFlashRingEntity>of(BlindingLanternFlashRingEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).fireImmune().noSummon().clientTrackingRange(64).updateInterval(1)
                    .build(id("blinding_lantern_flash_ring").toString()));

    private BlindingLanternFlashRingContent() {
    }

    /**
     * Builds ids in the mod namespace; it also supplies the key the type is built with.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
