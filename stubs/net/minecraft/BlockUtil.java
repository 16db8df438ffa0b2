// Stand-in for Minecraft's net.minecraft.BlockUtil: only the members this mod calls.
package net.minecraft;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockUtil {
    /**
     * The largest rectangle of positions passing the test, in the plane of the two axes, that contains the center;
     * at most limit cells out from the center along each axis.
     */
    public static FoundRectangle getLargestRectangleAround(BlockPos center, Direction.Axis axis1, int limit1, Direction.Axis axis2, int limit2,
            Predicate<BlockPos> test) {
        Direction dir1 = Direction.get(Direction.AxisDirection.POSITIVE, axis1);
        Direction dir2 = Direction.get(Direction.AxisDirection.POSITIVE, axis2);
        int low = 0;
        while (low < limit1 && test.test(center.relative(dir1, -(low + 1)))) low++;
        int high = 0;
        while (high < limit1 && test.test(center.relative(dir1, high + 1))) high++;
        int width = low + high + 1;
        int[] down = new int[width];
        int[] up = new int[width];
        for (int i = 0; i < width; i++) {
            BlockPos column = center.relative(dir1, i - low);
            while (down[i] < limit2 && test.test(column.relative(dir2, -(down[i] + 1)))) down[i]++;
            while (up[i] < limit2 && test.test(column.relative(dir2, up[i] + 1))) up[i]++;
        }
        int bestArea = 0, bestStart = low, bestWidth = 1, bestDown = 0, bestHeight = 1;
        for (int a = 0; a <= low; a++) {
            int minDown = Integer.MAX_VALUE, minUp = Integer.MAX_VALUE;
            for (int b = a; b < width; b++) {
                minDown = Math.min(minDown, down[b]);
                minUp = Math.min(minUp, up[b]);
                if (b < low) continue;
                int area = (b - a + 1) * (minDown + minUp + 1);
                if (area > bestArea) {
                    bestArea = area;
                    bestStart = a;
                    bestWidth = b - a + 1;
                    bestDown = minDown;
                    bestHeight = minDown + minUp + 1;
                }
            }
        }
        BlockPos corner = center.relative(dir1, bestStart - low).relative(dir2, -bestDown);
        return new FoundRectangle(corner, bestWidth, bestHeight);
    }

    public static class FoundRectangle {
        public final BlockPos minCorner;
        public final int axis1Size;
        public final int axis2Size;

        public FoundRectangle(BlockPos minCorner, int axis1Size, int axis2Size) {
            this.minCorner = minCorner;
            this.axis1Size = axis1Size;
            this.axis2Size = axis2Size;
        }
    }
}
