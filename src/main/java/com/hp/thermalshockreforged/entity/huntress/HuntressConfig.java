/*
 * Defines the boss configuration as one spec, built once in the static initializer inside a boss
 * section, with each value given a default and an allowed range. HuntressBossEntity checks
 * SPEC.isLoaded before it applies the stat values, and it reads the chance and cooldowns when
 * choosing a skill.
 */
package com.hp.thermalshockreforged.entity.huntress;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HuntressConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue RESISTANCE;
    public static final ModConfigSpec.DoubleValue TRIPLE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SLAM_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue KNOCKBACK;
    public static final ModConfigSpec.DoubleValue TRIPLE_CHANCE;
    public static final ModConfigSpec.IntValue ROLLBACK_COOLDOWN;
    public static final ModConfigSpec.IntValue TRIPLE_COOLDOWN;
    public static final ModConfigSpec.IntValue SLAM_COOLDOWN;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("boss");

        HEALTH = builder.defineInRange("maxHealth", 300.0D, 1.0D, 1_000_000.0D);
        ARMOR = builder.defineInRange("armor", 8.0D, 0.0D, 1_000.0D);
        DAMAGE = builder.defineInRange("attackDamage", 8.0D, 0.0D, 2_048.0D);
        SPEED = builder.defineInRange("movementSpeed", 0.35D, 0.0D, 4.0D);
        // A knockback resistance of 1 is the full value, and it is also the default.
        RESISTANCE = builder.defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
        TRIPLE_MULTIPLIER = builder.defineInRange("tripleHitMultiplier", 1.0D, 0.0D, 100.0D);
        SLAM_MULTIPLIER = builder.defineInRange("slamMultiplier", 1.25D, 0.0D, 100.0D);
        KNOCKBACK = builder.defineInRange("skillKnockback", 0.6D, 0.0D, 2.0D);
        // Probability, from 0 to 1, that a skill outside rollback range is the triple hit rather
        // than the slam.
        TRIPLE_CHANCE = builder.defineInRange("tripleHitChance", 0.5D, 0.0D, 1.0D);
        // Cooldowns are in ticks, up to 72000.
        ROLLBACK_COOLDOWN = builder.defineInRange("rollbackCooldown", 40, 1, 72_000);
        // The lower bounds of 21 and 45 stay above the 20- and 40-tick movement locks that the
        // boss sets for these skills.
        TRIPLE_COOLDOWN = builder.defineInRange("tripleHitCooldown", 40, 21, 72_000);
        SLAM_COOLDOWN = builder.defineInRange("slamCooldown", 70, 45, 72_000);

        builder.pop();
        SPEC = builder.build();
    }

    private HuntressConfig() {
    }
}
