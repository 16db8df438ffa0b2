/*
 * See-through glass-sounding block with hardness 3 and blast resistance 1200 that needs the
 * correct tool to drop. It does not conduct redstone, lets skylight pass down, and hides faces
 * between two adjacent windows so rows of windows render as one pane.
 */
package com.hp.thermalshockreforged.content.displayutility;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blast-resistant see-through window that hides faces shared with itself. */
public final class ReinforcedWindowBlock extends Block {
    public ReinforcedWindowBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.NONE)
                .sound(SoundType.GLASS)
                .strength(3.0F, 1200.0F)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .isRedstoneConductor((state, level, pos) -> false));
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState neighbor, Direction direction) {
        // A neighbour of this same block hides the shared face, so the inner faces of a wall of
        // windows are not drawn.
        return neighbor.is(this) || super.skipRendering(state, neighbor, direction);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes straight down through the window without being reduced.
        return true;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The visual shape is reported as empty, while collision and selection keep their
        // full-cube shapes.
        return Shapes.empty();
    }
}
