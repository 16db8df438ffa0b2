/*
 * Holds only the resource key for a damage type in the mod namespace; the type itself lives in the
 * data-driven damage type registry and is looked up through this key.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class ModDamageTypes {

    public static final ResourceKey<DamageType> THERM_IFRAME_BYPASS = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "therm_iframe_bypass")
    );

    private ModDamageTypes() {}
}
