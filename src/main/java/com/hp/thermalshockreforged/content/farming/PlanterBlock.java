/*
 * Planter block in two variants that any plant can grow on. The pot flag chooses metal map colour
 * and sound when true, and wood when false. Light is fully blocked.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.util.TriState;

public final class PlanterBlock extends Block {
    public PlanterBlock(boolean pot) {
        super(Properties.of().mapColor(pot ? MapColor.METAL : MapColor.WOOD)
                .sound(pot ? SoundType.METAL : SoundType.WOOD)
                .strength(1.0F, 3.8F)
                .requiresCorrectToolForDrops());
    }

    /**
     * Returns full opacity whatever the state or shape, so no light passes through the block.
     */
    @Override protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) { return 15; }
    /**
     * Answers TRUE for every plant and direction, so any plant may be placed on top.
     */
    @Override public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction direction, BlockState plant) {
        return TriState.TRUE;
    }
}
