/*
 * Decor block whose FACING can point in any of the six directions, including up and down. On
 * placement FACING becomes the face that was clicked. Structure rotation and mirroring adjust
 * FACING, and vertical facings stay as they are.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Native decor block facing the side it was placed against, in any of the six directions. */
class SixWayDecorBlock extends NativeDecorBlock {
    static final DirectionProperty FACING = BlockStateProperties.FACING;

    SixWayDecorBlock(BlockBehaviour.Properties properties, Traits traits) {
        super(properties, traits, null);
        // Placement replaces this default, so NORTH only appears for states created without a
        // placement context.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top of a block gives UP and the side of a wall gives that side, so the
        // block faces out from the surface it sits on.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation relative to the current facing. For example, FRONT_BACK on
        // an EAST facing turns 180 degrees to WEST, and UP or DOWN get no rotation.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
