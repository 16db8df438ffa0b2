// Stand-in for Minecraft's net.minecraft.core.Vec3i: only the members this mod and the stand-in call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;

public class Vec3i implements Comparable<Vec3i> {
    public static final Codec<Vec3i> CODEC = Codec.INT.listOf().comapFlatMap(
            list -> list.size() == 3 ? com.mojang.serialization.DataResult.success(new Vec3i(list.get(0), list.get(1), list.get(2)))
                    : com.mojang.serialization.DataResult.error(() -> "Invalid Vec3i: " + list),
            v -> List.of(v.getX(), v.getY(), v.getZ()));
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    protected Vec3i setX(int x) { this.x = x; return this; }

    protected Vec3i setY(int y) { this.y = y; return this; }

    protected Vec3i setZ(int z) { this.z = z; return this; }

    public Vec3i offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }

    public Vec3i offset(Vec3i other) { return offset(other.getX(), other.getY(), other.getZ()); }

    public Vec3i subtract(Vec3i other) { return offset(-other.getX(), -other.getY(), -other.getZ()); }

    /**
     * Always returns a new object, whereas Minecraft returns this for a factor of 1 and ZERO for
     * 0; equals gives the same result either way.
     */
    public Vec3i multiply(int factor) { return new Vec3i(x * factor, y * factor, z * factor); }

    public Vec3i above() { return above(1); }

    public Vec3i above(int n) { return relative(Direction.UP, n); }

    public Vec3i below() { return below(1); }

    public Vec3i below(int n) { return relative(Direction.DOWN, n); }

    public Vec3i north() { return north(1); }

    public Vec3i north(int n) { return relative(Direction.NORTH, n); }

    public Vec3i south() { return south(1); }

    public Vec3i south(int n) { return relative(Direction.SOUTH, n); }

    public Vec3i west() { return west(1); }

    public Vec3i west(int n) { return relative(Direction.WEST, n); }

    public Vec3i east() { return east(1); }

    public Vec3i east(int n) { return relative(Direction.EAST, n); }

    public Vec3i relative(Direction direction) { return relative(direction, 1); }

    public Vec3i relative(Direction direction, int n) {
        return n == 0 ? this : new Vec3i(x + direction.getStepX() * n, y + direction.getStepY() * n, z + direction.getStepZ() * n);
    }

    public Vec3i relative(Direction.Axis axis, int n) {
        return n == 0 ? this : new Vec3i(x + (axis == Direction.Axis.X ? n : 0), y + (axis == Direction.Axis.Y ? n : 0), z + (axis == Direction.Axis.Z ? n : 0));
    }

    public Vec3i cross(Vec3i o) { return new Vec3i(y * o.getZ() - z * o.getY(), z * o.getX() - x * o.getZ(), x * o.getY() - y * o.getX()); }

    public int get(Direction.Axis axis) { return axis.choose(x, y, z); }

    public boolean closerThan(Vec3i other, double distance) { return distSqr(other) < distance * distance; }

    public double distSqr(Vec3i other) {
        double dx = x - other.getX(), dy = y - other.getY(), dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ());
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public int compareTo(Vec3i o) {
        if (y != o.getY()) return y - o.getY();
        return z == o.getZ() ? x - o.getX() : z - o.getZ();
    }

    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
