// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor: changes or drops template blocks as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pos,
                                                            StructureTemplate.StructureBlockInfo blockInfo,
                                                            StructureTemplate.StructureBlockInfo relativeBlockInfo,
                                                            StructurePlaceSettings settings) {
        return relativeBlockInfo;
    }

    /** NeoForge: the same with the template being placed; by default it asks processBlock. */
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pos,
                                                       StructureTemplate.StructureBlockInfo blockInfo,
                                                       StructureTemplate.StructureBlockInfo relativeBlockInfo,
                                                       StructurePlaceSettings settings, StructureTemplate template) {
        return processBlock(level, offset, pos, blockInfo, relativeBlockInfo, settings);
    }

    protected abstract StructureProcessorType<?> getType();
}
