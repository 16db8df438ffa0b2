// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: a biome with its base temperature, features and natural spawns.
package net.minecraft.world.level.biome;

public final class Biome {
    private final float baseTemperature;
    private final BiomeGenerationSettings generationSettings = new BiomeGenerationSettings();
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public Biome(float baseTemperature) {
        this.baseTemperature = baseTemperature;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
