/*
 * Works out where an entity lands after passing through a Loqendia portal. destination scales the
 * entity's horizontal position by the two dimensions' teleport ratio, clamps it into the target
 * border, and looks for an existing portal point of interest within 128 blocks. Only players may
 * cause a new 2-by-3 portal to be built when none is found. The entity's relative spot in the
 * source portal is mapped onto the destination rectangle and moved clear of collisions. Velocity
 * and yaw are turned a quarter when the two portals lie on different axes. A null result means
 * there is no destination.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.BlockUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.level.portal.PortalShape;
import net.minecraft.world.phys.Vec3;

public final class LoqendiaPortalTravel {
    /**
     * A ticket keyed by block position with a 300-tick lifespan, used to keep the chunks around a
     * found portal loaded.
     */
    private static final TicketType<BlockPos> PORTAL_TICKET = TicketType.create(
            "thermal_shock_reforged:loqendia_portal", Vec3i::compareTo, 300);

    private final ServerLevel level;

    private LoqendiaPortalTravel(ServerLevel level) {
        this.level = level;
    }

    public static DimensionTransition destination(
            ServerLevel source, ServerLevel target, Entity entity, BlockPos origin) {
        // For example, with a ratio of 8, x=100 maps to 800 in the target; y is never scaled.
        double scale = DimensionType.getTeleportationScale(source.dimensionType(), target.dimensionType());
        WorldBorder border = target.getWorldBorder();
        BlockPos search = border.clampToBounds(entity.getX() * scale, entity.getY(), entity.getZ() * scale);
        LoqendiaPortalTravel service = new LoqendiaPortalTravel(target);
        Optional<BlockUtil.FoundRectangle> destination = service.findPortal(search, border);
        if (destination.isEmpty() && entity instanceof ServerPlayer) {
            // Uses the axis of the block the entity entered, falling back to X when that block has
            // no axis property.
            Direction.Axis axis = source.getBlockState(origin).getOptionalValue(LoqendiaPortalBlock.AXIS)
                    .orElse(Direction.Axis.X);
            destination = service.createPortal(search, axis);
        }

        if (destination.isEmpty()) {
            return null;
        }

        BlockState entering = source.getBlockState(origin);
        Direction.Axis sourceAxis = entering.getOptionalValue(LoqendiaPortalBlock.AXIS).orElse(Direction.Axis.X);
        Vec3 relative = new Vec3(0.5, 0.0, 0.0);
        // Without the axis property the entity keeps the default offset: halfway across and at the
        // base of the portal.
        if (entering.hasProperty(LoqendiaPortalBlock.AXIS)) {
            BlockUtil.FoundRectangle rectangle = BlockUtil.getLargestRectangleAround(
                    origin, sourceAxis, 21, Direction.Axis.Y, 21,
                    pos -> source.getBlockState(pos) == entering);
            // Gives fractions across and up the source portal plus a depth offset, which are
            // reused below to place the entity at the same relative spot.
            relative = PortalShape.getRelativePosition(rectangle, sourceAxis, entity.position(), entity.getDimensions(entity.getPose()));
        }

        BlockUtil.FoundRectangle found = destination.get();
        BlockPos cornerPos = found.minCorner;
        Direction.Axis targetAxis = target.getBlockState(cornerPos)
                .getOptionalValue(LoqendiaPortalBlock.AXIS).orElse(Direction.Axis.X);
        EntityDimensions dimensions = entity.getDimensions(entity.getPose());
        // For example, in a 2-wide portal with an entity 0.6 wide at fraction 0.5, the offset is
        // 0.3 + (2 - 0.6) * 0.5 = 1.0 from the corner.
        double widthOffset = dimensions.width() / 2.0 + ((double) found.axis1Size - dimensions.width()) * relative.x();
        double heightOffset = ((double) found.axis2Size - dimensions.height()) * relative.y();
        double depthOffset = 0.5 + relative.z();
        boolean xAxis = targetAxis == Direction.Axis.X;
        // The width offset applies along the destination portal's axis and the depth offset across
        // it.
        Vec3 arrival = new Vec3(cornerPos.getX() + (xAxis ? widthOffset : depthOffset),
                cornerPos.getY() + heightOffset,
                cornerPos.getZ() + (xAxis ? depthOffset : widthOffset));
        arrival = PortalShape.findCollisionFreePosition(arrival, target, entity, dimensions);
        Vec3 velocity = entity.getDeltaMovement();
        boolean rotate = sourceAxis != targetAxis;
        // Turns the horizontal velocity a quarter, matching the 90-degree yaw change applied
        // below.
        if (rotate) velocity = new Vec3(velocity.z, velocity.y, -velocity.x);
        return new DimensionTransition(
                target, arrival, velocity, entity.getYRot() + (rotate ? 90.0F : 0.0F),
                entity.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND);
    }

    /**
     * Loads point-of-interest data within 128 blocks and keeps portal records that are inside the
     * border and whose block is still a portal. It picks the nearest, breaking ties by lowest Y.
     * The chosen portal's chunk gets a ticket, then the largest rectangle of identical portal
     * states around it is returned.
     */
    private Optional<BlockUtil.FoundRectangle> findPortal(BlockPos origin, WorldBorder border) {
        PoiManager poi = level.getPoiManager();
        poi.ensureLoadedAndValid(level, origin, 128);
        return poi.getInSquare(
                        record -> record.is(LoqendiaContent.PORTAL_POI.getKey()), origin, 128, PoiManager.Occupancy.ANY)
                .map(PoiRecord::getPos)
                .filter(border::isWithinBounds)
                .filter(pos -> level.getBlockState(pos).is(LoqendiaContent.PORTAL.get()))
                .min(Comparator.<BlockPos>comparingDouble(pos -> pos.distSqr(origin))
                        .thenComparingInt(Vec3i::getY))
                .map(pos -> {
                    level.getChunkSource().addRegionTicket(PORTAL_TICKET, new ChunkPos(pos), 3, pos);
                    BlockState state = level.getBlockState(pos);
                    return BlockUtil.getLargestRectangleAround(
                            pos, state.getValue(LoqendiaPortalBlock.AXIS), 21, Direction.Axis.Y, 21,
                            candidate -> level.getBlockState(candidate) == state);
                });
    }

    /**
     * Searches a 16-block spiral of columns for the spot closest to the origin where a 2-wide,
     * 3-tall portal and its frame fit. Best spots also have room one block to each side of the
     * frame plane. Acceptable spots only need room in the plane and are recorded only while no
     * best spot exists. If neither is found, a platform is forced at the origin.
     */
    private Optional<BlockUtil.FoundRectangle> createPortal(BlockPos origin, Direction.Axis axis) {
        Direction along = Direction.get(Direction.AxisDirection.POSITIVE, axis);
        // The top usable Y is the lower of the build limit and the logical height ceiling, minus
        // one.
        int maxY = Math.min(level.getMaxBuildHeight(), level.getMinBuildHeight() + level.getLogicalHeight()) - 1;
        WorldBorder border = level.getWorldBorder();
        BlockPos best = null;
        BlockPos acceptable = null;
        double bestDistance = -1.0;
        double acceptableDistance = -1.0;
        BlockPos.MutableBlockPos mutable = origin.mutable();
        for (BlockPos.MutableBlockPos column : BlockPos.spiralAround(origin, 16, Direction.EAST, Direction.SOUTH)) {
            int topY = Math.min(maxY, level.getHeight(Heightmap.Types.MOTION_BLOCKING, column.getX(), column.getZ()));
            // Both the column and its neighbour along the portal have to be inside the border. The
            // move mutates column, so the next line steps it back.
            if (!border.isWithinBounds(column) || !border.isWithinBounds(column.move(along, 1))) continue;
            column.move(along.getOpposite(), 1);
            for (int y = topY; y >= level.getMinBuildHeight(); y--) {
                column.setY(y);
                if (!canReplace(column)) continue;
                int columnTop = y;
                // Scan down to the lowest replaceable block; the outer scan resumes below it
                while (y > level.getMinBuildHeight() && canReplace(column.move(Direction.DOWN))) {
                    y--;
                }
                int depth = columnTop - y;
                // Needs four blocks of room under the ceiling. A run of 2 or 3 replaceable blocks
                // is skipped, while a single one (depth 0) or a deeper run is still tried.
                if (y + 4 > maxY || depth > 0 && depth < 3) continue;
                column.setY(y);
                if (!canHostFrame(column, mutable, along, 0)) continue;
                double distance = origin.distSqr(column);
                if (canHostFrame(column, mutable, along, -1) && canHostFrame(column, mutable, along, 1)
                        && (bestDistance == -1.0 || distance < bestDistance)) {
                    bestDistance = distance;
                    best = column.immutable();
                }
                // Once any best spot exists, acceptable positions stop being updated.
                if (bestDistance == -1.0 && (acceptableDistance == -1.0 || distance < acceptableDistance)) {
                    acceptableDistance = distance;
                    acceptable = column.immutable();
                }
            }
        }

        BlockPos framePos = best != null ? best : acceptable;
        if (framePos == null) {
            // The forced platform's Y is the origin's Y clamped between 70 (or one above the build
            // floor, if higher) and nine below the top usable Y.
            int minY = Math.max(level.getMinBuildHeight() + 1, 70);
            int maxFrameY = maxY - 9;
            if (maxFrameY < minY) return Optional.empty();
            framePos = new BlockPos(origin.getX(), Mth.clamp(origin.getY(), minY, maxFrameY), origin.getZ());
            if (!border.isWithinBounds(framePos)) return Optional.empty();
            Direction cross = along.getClockWise();
            // Clears a 3-wide, 2-deep, 3-tall space and lays an obsidian floor under it, spanning
            // one block on each side of the portal plane.
            for (int side = -1; side < 2; side++) {
                for (int depth = 0; depth < 2; depth++) {
                    for (int y = -1; y < 3; y++) {
                        mutable.setWithOffset(framePos, depth * along.getStepX() + side * cross.getStepX(),
                                y, depth * along.getStepZ() + side * cross.getStepZ());
                        level.setBlockAndUpdate(mutable, y < 0 ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // Builds the frame ring: depth columns -1 and 2 and rows -1 and 3 around the 2x3 interior
        // become obsidian.
        for (int depth = -1; depth < 3; depth++) {
            for (int y = -1; y < 4; y++) {
                if (depth == -1 || depth == 2 || y == -1 || y == 3) {
                    mutable.setWithOffset(framePos, depth * along.getStepX(), y, depth * along.getStepZ());
                    level.setBlock(mutable, Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        BlockState state = LoqendiaContent.PORTAL.get().defaultBlockState().setValue(LoqendiaPortalBlock.AXIS, axis);
        // Fills the interior with portal blocks on the requested axis. These flags send the change
        // to clients without neighbour shape updates.
        for (int depth = 0; depth < 2; depth++) {
            for (int y = 0; y < 3; y++) {
                mutable.setWithOffset(framePos, depth * along.getStepX(), y, depth * along.getStepZ());
                level.setBlock(mutable, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
        // The corner is the bottom interior block at depth 0, matching the rectangle findPortal
        // would report.
        return Optional.of(new BlockUtil.FoundRectangle(framePos.immutable(), 2, 3));
    }

    /**
     * A block counts as replaceable here only if it can be replaced and holds no fluid.
     */
    private boolean canReplace(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.canBeReplaced() && state.getFluidState().isEmpty();
    }

    /**
     * Checks a 4-deep by 5-tall slab shifted sideways by side. Row -1 needs solid blocks and rows
     * 0 to 3 need replaceable ones, matching the frame and interior to be placed.
     */
    private boolean canHostFrame(BlockPos supportPos, BlockPos.MutableBlockPos mutable, Direction along, int side) {
        Direction cross = along.getClockWise();
        for (int depth = -1; depth < 3; depth++) {
            for (int y = -1; y < 4; y++) {
                mutable.setWithOffset(supportPos, depth * along.getStepX() + side * cross.getStepX(),
                        y, depth * along.getStepZ() + side * cross.getStepZ());
                if (y < 0 ? !level.getBlockState(mutable).isSolid() : !canReplace(mutable)) return false;
            }
        }
        return true;
    }
}
