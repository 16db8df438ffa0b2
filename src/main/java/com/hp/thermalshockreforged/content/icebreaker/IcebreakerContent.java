/*
 * Registers the entity type for the icebreaker pulse under the mod namespace, through a deferred
 * register.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IcebreakerContent {
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The pulse is a server-side timer, not a visible mob. It cannot be summoned by command,
     * ignores fire, is nearly zero-sized, has a client tracking range of 0 and syncs only every 20
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcebreakerPulseEntity>> ICEBREAKER_PULSE =
            ENTITIES.register("icebreaker_pulse", () -> EntityType.Builder.of(IcebreakerPulseEntity::new,
                            MobCategory.MISC)
                    .noSummon()
                    .fireImmune()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "icebreaker_pulse")
                            .toString()));

    private IcebreakerContent() {
    }

    /**
     * This must be called with the mod event bus before ICEBREAKER_PULSE.get() is used; otherwise
     * the holder has no bound entity type.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
