/*
 * Registers two conditional geode features under the mod namespace on a deferred register:
 * malachite tied to choice 1 and bismuth to choice 2. The mod attaches the register to its event
 * bus through register.
 */
package com.hp.thermalshockreforged.world.geodes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeodeContent {
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(
            Registries.FEATURE, "thermal_shock_reforged");

    static {
        // Each supplier runs only when the registry event fires, so the feature instances are
        // created lazily.
        FEATURES.register("malachite_geode", () -> new ConditionalGeodeFeature(1));
        FEATURES.register("bismuth_geode", () -> new ConditionalGeodeFeature(2));
    }

    private GeodeContent() {
    }

    /**
     * This needs to be called during mod construction, before registry events fire; otherwise the
     * features never reach the registry.
     */
    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }
}
