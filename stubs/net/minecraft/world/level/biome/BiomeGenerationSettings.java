// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeGenerationSettings: the placed features a biome is decorated with, by step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final Map<String, List<Holder<PlacedFeature>>> features = new LinkedHashMap<>();

    /** Adds a feature at a decoration step (named as in the game's files, e.g. "underground_ores"), as an add_features biome modifier does. */
    public void addFeature(String step, Holder<PlacedFeature> feature) {
        features.computeIfAbsent(step, s -> new ArrayList<>()).add(feature);
    }

    public List<HolderSet<PlacedFeature>> features() {
        return features.values().stream().<HolderSet<PlacedFeature>>map(HolderSet::direct).toList();
    }
}
