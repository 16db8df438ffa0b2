/*
 * Registers one beneficial status effect that raises maximum health while it is active; register
 * must be given the mod event bus for the holder to resolve.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEffects {

    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");

    public static final DeferredHolder<MobEffect, MobEffect> HEART_BOOST =
            EFFECTS.register("heart_boost", HeartBoostEffect::new);

    private ModEffects() {}

    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }

    private static final class HeartBoostEffect extends MobEffect {

        private HeartBoostEffect() {
            // The second argument is the effect's particle colour.
            super(MobEffectCategory.BENEFICIAL, 0xFF6699);
            // Adds 4 to max health at amplifier 0, which is two hearts; the game scales the amount
            // by amplifier plus one, so level II gives 8. The id identifies the modifier so it can
            // be removed when the effect ends.
            addAttributeModifier(
                    Attributes.MAX_HEALTH,
                    ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "heart_boost"),
                    4.0,
                    AttributeModifier.Operation.ADD_VALUE
            );
        }
    }
}
