package com.hp.thermalshockreforged.content.status;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Effects that take control away from the victim. Stunned roots it in place (no walking, no jumping);
 * tremors is the hidden shaking left by heavy impacts and changes no attribute.
 */
final class ControlEffect extends MobEffect {
    ControlEffect(boolean tremors) {
        super(MobEffectCategory.HARMFUL, tremors ? 0xFF6B4F2A : 0xFFFFFF55);
        if (!tremors) {
            addAttributeModifier(Attributes.MOVEMENT_SPEED, id("stunned_movement"), -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addAttributeModifier(Attributes.JUMP_STRENGTH, id("stunned_jump"), -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
