// Stand-in for Minecraft's net.minecraft.world.level.portal.PortalShape: only the members this mod calls.
package net.minecraft.world.level.portal;

import net.minecraft.BlockUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PortalShape {
    /** Where in the portal frame the entity stands: x = share of the free width, y = share of the free height, z = depth from the middle. */
    public static Vec3 getRelativePosition(BlockUtil.FoundRectangle rectangle, Direction.Axis axis, Vec3 pos, EntityDimensions dimensions) {
        double freeWidth = rectangle.axis1Size - dimensions.width();
        double freeHeight = rectangle.axis2Size - dimensions.height();
        BlockPos corner = rectangle.minCorner;
        double along = axis == Direction.Axis.X ? pos.x - corner.getX() : pos.z - corner.getZ();
        double width = freeWidth > 0.0D ? Mth.clamp((along - dimensions.width() / 2.0D) / freeWidth, 0.0D, 1.0D) : 0.5D;
        double height = freeHeight > 0.0D ? Mth.clamp((pos.y - corner.getY()) / freeHeight, 0.0D, 1.0D) : 0.0D;
        double depth = axis == Direction.Axis.X ? pos.z - (corner.getZ() + 0.5D) : pos.x - (corner.getX() + 0.5D);
        return new Vec3(width, height, depth);
    }

    /** The position itself when the entity fits there, else the first spot up to three blocks higher where it fits. */
    public static Vec3 findCollisionFreePosition(Vec3 pos, ServerLevel level, Entity entity, EntityDimensions dimensions) {
        for (int up = 0; up <= 3; up++) {
            Vec3 candidate = pos.add(0.0D, up, 0.0D);
            AABB box = dimensions.makeBoundingBox(candidate);
            if (level.noCollision(entity, box)) {
                return candidate;
            }
        }
        return pos;
    }
}
