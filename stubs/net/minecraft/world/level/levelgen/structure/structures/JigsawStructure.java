// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.structures.JigsawStructure: a structure built from its start pool.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public class JigsawStructure extends Structure {
    private final Holder<StructureTemplatePool> startPool;

    public JigsawStructure(HolderSet<Biome> biomes, Holder<StructureTemplatePool> startPool) {
        super(biomes);
        this.startPool = startPool;
    }
}
