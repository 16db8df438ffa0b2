/*
 * Registers six conditional ore features under the mod's feature registry. Each feature is bound
 * to a tier and a choice, so per world only the features matching the stored choices generate.
 */
package com.hp.thermalshockreforged.world.ore;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OreContent {
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");

    static {
        // Tier 1 choice 1 (ruby) and choice 2 (blood) each back two feature ids. Tier 2 has one
        // feature per choice, malachite for 1 and bismuth for 2.
        FEATURES.register("ruby_ore_generation", () -> new ConditionalOreFeature(1, 1));
        FEATURES.register("ruby_mantle_generation", () -> new ConditionalOreFeature(1, 1));
        FEATURES.register("blood_ore_generation", () -> new ConditionalOreFeature(1, 2));
        FEATURES.register("blood_mantle_generation", () -> new ConditionalOreFeature(1, 2));
        FEATURES.register("malachite_generation", () -> new ConditionalOreFeature(2, 1));
        FEATURES.register("bismuth_generation", () -> new ConditionalOreFeature(2, 2));
    }

    private OreContent() {
    }

    /**
     * The entries queued in the static block reach the game registry only after this hooks
     * FEATURES onto the given bus.
     */
    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }
}
