/*
 * Builds the config spec for the graver family in a static initializer. There is one section per
 * mob, in the index order of names, each holding bounded health, armor, damage and speed. After
 * those come top-level neon lime settings and a razoraptorSkills section. GraverContent passes
 * indices 0 to 4 to createAttributes in this same order, so the arrays and names must stay
 * aligned.
 */
package com.hp.thermalshockreforged.entity.gravers;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GraverConfig {
    /**
     * The default arrays are indexed like names; for example, index 1 (neonLimeGraver) defaults to
     * 100 health, armor 1, damage 3 and speed 0.15.
     */
    public static final double[] DEFAULT_HEALTH = {11, 100, 12, 36, 24};
    public static final double[] DEFAULT_ARMOR = {1, 1, 0, 4, 4};
    public static final double[] DEFAULT_DAMAGE = {3, 3, 3, 5, 7};
    public static final double[] DEFAULT_SPEED = {0.2, 0.15, 0.2, 0.16, 0.3};
    /**
     * The value arrays stay full of nulls until the static block below fills slot index for each
     * section.
     */
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[5];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[5];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[5];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[5];
    public static final ModConfigSpec.DoubleValue RARE_CHANCE;
    public static final ModConfigSpec.DoubleValue GUARD_CHANCE;
    public static final ModConfigSpec.DoubleValue STRIKE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue STRIKE_KNOCKBACK;
    public static final ModConfigSpec.IntValue RARE_EXPERIENCE;
    public static final ModConfigSpec.IntValue COOLDOWN;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        String[] names = {"graver", "neonLimeGraver", "assimilator", "assimilatedGraver", "razoraptor"};
        for (int index = 0; index < names.length; index++) {
            builder.push(names[index]);
            // Health has a lower bound of 1, while armor, damage and speed may be 0.
            HEALTH[index] = builder.defineInRange("maxHealth", DEFAULT_HEALTH[index], 1, 1_000_000);
            ARMOR[index] = builder.defineInRange("armor", DEFAULT_ARMOR[index], 0, 1000);
            DAMAGE[index] = builder.defineInRange("attackDamage", DEFAULT_DAMAGE[index], 0, 2048);
            SPEED[index] = builder.defineInRange("movementSpeed", DEFAULT_SPEED[index], 0, 4);
            builder.pop();
        }
        // The default of 0.00001 is one in 100,000; GraverEntity uses the same value when the spec
        // is not loaded.
        RARE_CHANCE = builder.defineInRange("neonLimeSpawnChance", 0.00001, 0, 1);
        RARE_EXPERIENCE = builder.defineInRange("neonLimeExperience", 5345, 0, 1_000_000);
        builder.push("razoraptorSkills");
        GUARD_CHANCE = builder.defineInRange("guardChance", 0.3, 0, 1);
        // The default of 5/7 is about 0.714.
        STRIKE_MULTIPLIER = builder.defineInRange("strikeMultiplier", 5D / 7D, 0, 100);
        STRIKE_KNOCKBACK = builder.defineInRange("strikeKnockback", 0.6, 0, 2);
        // The lower bound of 11 rejects shorter cooldowns; the default is 30.
        COOLDOWN = builder.defineInRange("cooldown", 30, 11, 72_000);
        builder.pop();
        // Built only after every define and push/pop pair, so each value above belongs to this
        // spec.
        SPEC = builder.build();
    }

    private GraverConfig() {
    }
}
