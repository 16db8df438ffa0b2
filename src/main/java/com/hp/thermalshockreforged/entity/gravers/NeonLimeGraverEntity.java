/*
 * Variant 1 graver that spawns with a visible red translated custom name, and passes its texture
 * and an experience value of 5345 to the shared base.
 */
package com.hp.thermalshockreforged.entity.gravers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class NeonLimeGraverEntity extends GraverFamilyEntity {
    public NeonLimeGraverEntity(EntityType<? extends NeonLimeGraverEntity> type, Level level) {
        super(type, level, "neon_lime_graver_unglow", 5345);
        setCustomName(Component.translatable("entity.thermal_shock_reforged.neon_lime_graver")
                .withStyle(ChatFormatting.RED));
        setCustomNameVisible(true);
    }
}
