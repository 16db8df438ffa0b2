/*
 * Places an ore vein only when the world's recorded ore choice for this feature's tier equals its
 * own choice. When they differ, nothing is placed and placement reports false.
 */
package com.hp.thermalshockreforged.world.ore;

import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

final class ConditionalOreFeature extends OreFeature {
    private final int tier;
    private final int choice;

    ConditionalOreFeature(int tier, int choice) {
        super(OreConfiguration.CODEC);
        this.tier = tier;
        this.choice = choice;
    }

    @Override
    public boolean place(FeaturePlaceContext<OreConfiguration> context) {
        WorldProgressData progress = WorldProgressData.forGeneration(context.level().getLevel());
        // Tier 1 reads oreTier1 and any other tier reads oreTier2. The && short-circuits, so on a
        // mismatch the vanilla vein code never runs.
        return (tier == 1 ? progress.oreTier1() : progress.oreTier2()) == choice && super.place(context);
    }
}
