/*
 * Lists the three jellercel variants with each one's box size, health, movement and swim-goal
 * speeds, shadow size and glow texture name, which the registration and entity code read directly.
 * attributes() turns these values into a mob attribute set.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForgeMod;

public enum JellercelKind {
    /**
     * Arguments in order: id, width, height, health, speed, swimming goal speed, shadow, glow.
     */
    CERULEAN("cerulean_jellercel", 0.4F, 0.4F, 4.0D, 1.0D, 1.0D, 0.2F, "cerulean_jellercel"),
    FUSCHIA("fuschia_jellercel", 1.2F, 1.0F, 6.0D, 1.0D, 0.8D, 0.2F, "fuschia_jellercel_glow"),
    VERIDIAN("veridian_jellercel", 2.0F, 2.0F, 10.0D, 0.1D, 1.0D, 1.0F, "veridian_jellercel_glow");

    public final String id;
    public final float width;
    public final float height;
    public final double health;
    public final double speed;
    public final double swimmingGoalSpeed;
    public final float shadow;
    public final String glow;

    JellercelKind(String id, float width, float height, double health, double speed,
                  double swimmingGoalSpeed, float shadow, String glow) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.health = health;
        this.speed = speed;
        this.swimmingGoalSpeed = swimmingGoalSpeed;
        this.shadow = shadow;
        this.glow = glow;
    }

    public AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(Attributes.KNOCKBACK_RESISTANCE, this == VERIDIAN ? 1.0D : 0.0D)
                .add(NeoForgeMod.SWIM_SPEED, speed);
    }
}
