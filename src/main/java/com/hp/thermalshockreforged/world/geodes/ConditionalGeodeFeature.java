/*
 * Places a normal geode only when the level's generation progress data reports an oreTier2 value
 * equal to the choice given at construction. Otherwise nothing is placed and false is returned.
 */
package com.hp.thermalshockreforged.world.geodes;

import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.GeodeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;

final class ConditionalGeodeFeature extends GeodeFeature {
    private final int choice;

    ConditionalGeodeFeature(int choice) {
        super(GeodeConfiguration.CODEC);
        this.choice = choice;
    }

    @Override
    public boolean place(FeaturePlaceContext<GeodeConfiguration> context) {
        // The tier check runs first, so a mismatch short-circuits before the geode code writes any
        // blocks.
        return WorldProgressData.forGeneration(context.level().getLevel()).oreTier2() == choice
                && super.place(context);
    }
}
