// Stand-in for Minecraft's net.minecraft.core.Position: a point in space.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
