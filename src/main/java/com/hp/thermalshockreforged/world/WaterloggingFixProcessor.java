/*
 * Structure processor that returns every block unchanged. As a side effect, it asks the level to
 * tick the fluid of any placed block whose state holds a fluid. Before the tick is scheduled, each
 * block's position is checked against the chunk being generated and against that chunk's build
 * height.
 */
package com.hp.thermalshockreforged.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Schedules a fluid tick for placed structure blocks that carry a fluid state, so the fluid
 * gets updated after placement.
 */
public final class WaterloggingFixProcessor extends StructureProcessor {
    /**
     * Stateless singleton; the unit codec stores no fields and always decodes to INSTANCE.
     */
    public static final WaterloggingFixProcessor INSTANCE = new WaterloggingFixProcessor();
    public static final MapCodec<WaterloggingFixProcessor> CODEC = MapCodec.unit(() -> INSTANCE);

    private WaterloggingFixProcessor() {
    }

    @Override
    public StructureTemplate.StructureBlockInfo process(
            final LevelReader world,
            final BlockPos piecePos,
            final BlockPos pivotPos,
            final StructureTemplate.StructureBlockInfo rawBlockInfo,
            final StructureTemplate.StructureBlockInfo blockInfo,
            final StructurePlaceSettings settings,
            final StructureTemplate template
    ) {
        // Blocks without fluid pass straight through, as do readers that are not a LevelAccessor
        // and so cannot schedule ticks.
        if (blockInfo.state().getFluidState().isEmpty() || !(world instanceof LevelAccessor levelAccessor)) {
            return blockInfo;
        }

        // During world generation, only schedule ticks inside the chunk currently being generated.
        if (world instanceof WorldGenRegion region && !region.getCenter().equals(new ChunkPos(blockInfo.pos()))) {
            return blockInfo;
        }

        // Restrict to blocks inside the chunk's build height range.
        ChunkAccess chunk = world.getChunk(blockInfo.pos());
        if (blockInfo.pos().getY() >= chunk.getMinBuildHeight() && blockInfo.pos().getY() <= chunk.getMaxBuildHeight()) {
            // A delay of 0 queues the fluid tick for the next time scheduled ticks are processed;
            // blockInfo is returned unchanged either way.
            levelAccessor.scheduleTick(blockInfo.pos(), blockInfo.state().getFluidState().getType(), 0);
        }

        return blockInfo;
    }

    @Override
    protected StructureProcessorType<?> getType() {
        // The processor type is looked up from its registered holder each time it is asked for.
        return LoqendiaContent.WATERLOGGING_FIX.get();
    }
}
