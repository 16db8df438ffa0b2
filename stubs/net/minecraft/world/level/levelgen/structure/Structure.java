// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a data-driven world structure and the biomes it may start in.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;

public abstract class Structure {
    private final HolderSet<Biome> biomes;

    protected Structure(HolderSet<Biome> biomes) {
        this.biomes = biomes;
    }

    public HolderSet<Biome> biomes() {
        return biomes;
    }
}
