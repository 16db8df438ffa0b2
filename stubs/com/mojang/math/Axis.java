// Stand-in for Mojang's com.mojang.math.Axis: rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    /**
     * Only the positive axes are defined, whereas Minecraft's Axis also has XN, YN and ZN.
     */
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);

    static Axis of(Vector3f axis) { return angle -> new Quaternionf().rotationAxis(angle, axis); }

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation(degrees * Mth.DEG_TO_RAD); }
}
