/*
 * Small glowing flower decor. It has an outline 12 by 12 pixels wide and 8 pixels tall, no
 * collision, and breaks instantly. A piston push destroys it, and it gives off light level 5.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Glitter lotus flower. */
class GlitterLotusBlock extends Block {
    /**
     * Serves only as the outline, since noCollission leaves entities free to walk through the
     * flower.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 8, 14);

    GlitterLotusBlock() {
        super(Properties.of().mapColor(MapColor.COLOR_PINK).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY).lightLevel(state -> 5));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
