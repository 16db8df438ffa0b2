/*
 * Measures a candidate rectangular portal opening in one vertical plane and, when it is valid,
 * fills it with portal blocks. The constructor drops from the origin to the lowest empty block
 * (air or portal) within 21 blocks. It then walks toward one side wall to find the bottom-left
 * corner, measures the width along right, and measures the height upward while counting portal
 * blocks already inside. Interiors need to be 2 to 21 wide and 3 to 21 tall, with obsidian walls,
 * floor and top. Anything else leaves width or height at zero. findEmpty tries the preferred axis,
 * then the other one, and accepts only a frame with no portal blocks yet.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LoqendiaPortalShape {
    private final LevelAccessor level;
    private final Direction.Axis axis;
    private final Direction right;
    private final BlockPos bottomLeft;
    private final int width;
    private final int height;
    /**
     * Counts the portal blocks seen inside the opening during measureHeight. isComplete compares
     * it with width times height to tell a full portal from a partial one.
     */
    private int portalBlocks;

    public LoqendiaPortalShape(LevelAccessor level, BlockPos origin, Direction.Axis axis) {
        this.level = level;
        this.axis = axis;
        // Along X the width runs west, and along Z it runs south; the bottom-left corner lies the
        // opposite way.
        this.right = axis == Direction.Axis.X ? Direction.WEST : Direction.SOUTH;
        int floor = Math.max(level.getMinBuildHeight(), origin.getY() - 21);
        BlockPos lower = origin;
        while (lower.getY() > floor && isEmpty(level.getBlockState(lower.below()))) {
            lower = lower.below();
        }
        // distanceToFrame returns the step count to the side wall, so minus one is the last
        // interior column. A result of 0 (no wall) gives -1 and a null corner.
        int distance = distanceToFrame(lower, right.getOpposite()) - 1;
        this.bottomLeft = distance < 0 ? null : lower.relative(right.getOpposite(), distance);
        int measuredWidth = bottomLeft == null ? 0 : distanceToFrame(bottomLeft, right);
        // A width outside 2..21 is zeroed, which skips measureHeight and leaves the shape invalid.
        this.width = measuredWidth >= 2 && measuredWidth <= 21 ? measuredWidth : 0;
        this.height = width == 0 ? 0 : measureHeight();
    }

    public static Optional<LoqendiaPortalShape> findEmpty(LevelAccessor level, BlockPos below, Direction.Axis preferred) {
        LoqendiaPortalShape first = new LoqendiaPortalShape(level, below, preferred);
        if (first.isValid() && first.portalBlocks == 0) {
            return Optional.of(first);
        }

        Direction.Axis fallback = preferred == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        LoqendiaPortalShape second = new LoqendiaPortalShape(level, below, fallback);
        return second.isValid() && second.portalBlocks == 0 ? Optional.of(second) : Optional.empty();
    }

    /**
     * Each step needs an empty block with obsidian under it. The scan stops at the first non-empty
     * block and returns its distance only if that block is obsidian, otherwise 0. For example,
     * air, air, obsidian gives 2.
     */
    private int distanceToFrame(BlockPos from, Direction direction) {
        for (int i = 0; i <= 21; i++) {
            BlockPos pos = from.relative(direction, i);
            BlockState wall = level.getBlockState(pos);
            if (!isEmpty(wall)) return wall.is(Blocks.OBSIDIAN) ? i : 0;
            if (!level.getBlockState(pos.below()).is(Blocks.OBSIDIAN)) return 0;
        }
        return 0;
    }

    /**
     * Climbs row by row. The first row that lacks a side wall or holds a non-empty block becomes
     * the top candidate, which validTop then checks for an obsidian lintel. Portal counts from the
     * rows already scanned are kept.
     */
    private int measureHeight() {
        for (int y = 0; y < 21; y++) {
            if (!level.getBlockState(bottomLeft.above(y).relative(right, -1)).is(Blocks.OBSIDIAN)) {
                return validTop(y);
            }

            if (!level.getBlockState(bottomLeft.above(y).relative(right, width)).is(Blocks.OBSIDIAN)) {
                return validTop(y);
            }

            for (int x = 0; x < width; x++) {
                BlockState state = level.getBlockState(bottomLeft.above(y).relative(right, x));
                if (!isEmpty(state)) return validTop(y);
                if (state.is(LoqendiaContent.PORTAL.get())) portalBlocks++;
            }
        }

        return validTop(21);
    }

    /**
     * Rejects heights outside 3..21 and requires obsidian across the whole row at that height,
     * which forms the frame's top.
     */
    private int validTop(int height) {
        if (height < 3 || height > 21) return 0;
        for (int x = 0; x < width; x++) {
            if (!level.getBlockState(bottomLeft.above(height).relative(right, x)).is(Blocks.OBSIDIAN)) {
                return 0;
            }
        }
        return height;
    }

    private static boolean isEmpty(BlockState state) {
        return state.isAir() || state.is(LoqendiaContent.PORTAL.get());
    }

    public boolean isValid() {
        return bottomLeft != null && width >= 2 && width <= 21 && height >= 3 && height <= 21;
    }

    public boolean isComplete() {
        return isValid() && portalBlocks == width * height;
    }

    public boolean createPortalBlocks() {
        if (!isValid()) return false;
        BlockState state = LoqendiaContent.PORTAL.get().defaultBlockState().setValue(LoqendiaPortalBlock.AXIS, axis);
        for (BlockPos pos : BlockPos.betweenClosed(bottomLeft, bottomLeft.above(height - 1).relative(right, width - 1))) {
            // A false result from setBlock is tolerated when the position already holds the portal
            // state, so relighting over existing portal blocks still succeeds.
            if (!level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE) && !level.getBlockState(pos).equals(state)) {
                return false;
            }
        }
        return true;
    }
}
