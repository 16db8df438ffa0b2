// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: only the members this mod and the stand-in call.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural, double coordinateScale,
                            int minY, int height, int logicalHeight, float ambientLight) {
    public static double getTeleportationScale(DimensionType from, DimensionType to) {
        return from.coordinateScale() / to.coordinateScale();
    }
}
