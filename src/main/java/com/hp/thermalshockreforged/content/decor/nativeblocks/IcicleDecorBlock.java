/*
 * Icicle decor with a thin, full-height outline, no collision and glass sounds. The glitter flag
 * decides whether it emits light level 7 or none, and Plain fixes that flag to false.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Hanging icicle decoration; the glitter variant glows. */
class IcicleDecorBlock extends Block {
    /**
     * Full 16 pixels tall and inset by 3 on every side; it is only an outline, since the block has
     * no collision.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 16, 13);

    IcicleDecorBlock(boolean glitter) {
        super(Properties.of().mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(0.5F).noCollission()
                .noOcclusion().lightLevel(state -> glitter ? 7 : 0));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Plain icicles. */
    static final class Plain extends IcicleDecorBlock {
        Plain() {
            // Passes false, so plain icicles emit no light.
            super(false);
        }
    }
}
