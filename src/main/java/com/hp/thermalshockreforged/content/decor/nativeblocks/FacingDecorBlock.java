/*
 * Native decor block with a horizontal FACING property. At placement it is set to the opposite of
 * the player's horizontal looking direction. Each Outline constant precomputes one shape per
 * horizontal facing by rotating its north-facing boxes, so getShape only looks up the current
 * facing. rotate and mirror update FACING when the block is transformed, for example as part of a
 * structure.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Native decor block that faces away from the player who placed it, with an outline per facing. */
class FacingDecorBlock extends NativeDecorBlock {
    static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Outline of the block when facing north; other facings are rotated copies. */
    enum Outline {
        /**
         * A constant without boxes yields the full cube for every facing.
         */
        FULL,
        /** A thin upright plate across the block. */
        BARS(new double[] {0, 0, 7, 16, 16, 9}),
        /** Two half plates meeting at the centre. */
        CORNER(new double[] {0, 0, 7, 9, 16, 9}, new double[] {7, 0, 0, 9, 16, 9});

        /**
         * Filled once per constant in its constructor, with one entry for each of the four
         * horizontal facings.
         */
        private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

        Outline(double[]... boxes) {
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                // With no boxes the inner loop adds nothing and the full cube is stored. Otherwise
                // the union of the rotated boxes is built up from empty.
                VoxelShape shape = boxes.length == 0 ? Shapes.block() : Shapes.empty();
                for (double[] box : boxes) {
                    shape = Shapes.or(shape, rotated(box, facing));
                }
                shapes.put(facing, shape);
            }
        }

        /** Turns a north-facing box clockwise until it faces {@code facing}. */
        private static VoxelShape rotated(double[] box, Direction facing) {
            // Only the x and z extents are turned; the y extents, box[1] and box[4], are copied
            // unchanged.
            double x1 = box[0], z1 = box[2], x2 = box[3], z2 = box[5];
            // get2DDataValue numbers south 0, west 1, north 2 and east 3, which gives north 0
            // turns, east 1, south 2 and west 3. Each turn maps (x, z) to (16 - z, x). Example:
            // the BARS box x 0..16, z 7..9 facing east gets one turn and becomes x 7..9, z 0..16.
            int turns = (facing.get2DDataValue() + 2) % 4;
            for (int turn = 0; turn < turns; turn++) {
                double nx1 = 16 - z2, nz1 = x1, nx2 = 16 - z1, nz2 = x2;
                x1 = nx1; z1 = nz1; x2 = nx2; z2 = nz2;
            }
            return Block.box(x1, box[1], z1, x2, box[4], z2);
        }
    }

    private final Outline outline;

    FacingDecorBlock(BlockBehaviour.Properties properties, Traits traits, Outline outline, String... descriptions) {
        super(properties, traits, null, descriptions);
        this.outline = outline;
        // FACING starts as north in the registered default state.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking east places the block with FACING west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return outline.shapes.get(state.getValue(FACING));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // The rotation only moves FACING, and the shape follows through the precomputed map.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation chosen from the current facing. With FRONT_BACK, an
        // east-facing block becomes west-facing while a north-facing one stays as it is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
