// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: block reads by position, build height and ray clipping.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    int getHeight();

    int getMinBuildHeight();

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity blockEntity = getBlockEntity(pos);
        @SuppressWarnings("unchecked")
        T found = blockEntity != null && blockEntity.getType() == type ? (T) blockEntity : null;
        return Optional.ofNullable(found);
    }

    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission();
    }

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    /** Walks the blocks the ray crosses (in order) and returns the first block or fluid shape it hits. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-14D) {
            return BlockHitResult.miss(to, Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(to));
        }
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / delta.x;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / delta.y;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / delta.z;
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0D - Mth.frac(from.x) : Mth.frac(from.x));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0D - Mth.frac(from.y) : Mth.frac(from.y));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0D - Mth.frac(from.z) : Mth.frac(from.z));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        while (true) {
            cursor.set(x, y, z);
            BlockHitResult hit = clipBlock(context, cursor.immutable(), from, to);
            if (hit != null) {
                return hit;
            }
            if (tMaxX > 1.0D && tMaxY > 1.0D && tMaxZ > 1.0D) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-delta.x, -delta.y, -delta.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        // Only the context's block and fluid shapes are clipped here; Minecraft also clips the
        // state's interaction shape and can take that hit's face, which this stub never does.
        VoxelShape blockShape = context.getBlockShape(getBlockState(pos), this, pos);
        VoxelShape fluidShape = context.getFluidShape(getFluidState(pos), this, pos);
        for (VoxelShape shape : new VoxelShape[] {blockShape, fluidShape}) {
            for (AABB box : shape.toAabbs()) {
                AABB moved = box.move(pos);
                Optional<Vec3> point = moved.clip(from, to);
                if (point.isPresent()) {
                    double dist = point.get().distanceToSqr(from);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = new BlockHitResult(point.get(), faceOf(moved, point.get()), pos, moved.contains(from));
                    }
                }
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 p) {
        double[] d = {Math.abs(p.x - box.minX), Math.abs(p.x - box.maxX), Math.abs(p.y - box.minY),
                Math.abs(p.y - box.maxY), Math.abs(p.z - box.minZ), Math.abs(p.z - box.maxZ)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) {
            if (d[i] < d[best]) {
                best = i;
            }
        }
        return faces[best];
    }
}
