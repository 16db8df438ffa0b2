/*
 * Builds the combat config spec once, in a static block, with six named sections. Each section is
 * pushed, filled with range-checked values and popped before the next one. Because each key lives
 * under its own section path, keys such as maxHealth can repeat without clashing
 * (forecast.maxHealth, protoiDelta.maxHealth). SPEC is built last from the same builder, and the
 * public handles expose the loaded values.
 */
package com.hp.thermalshockreforged.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CombatConfig {
    /**
     * SPEC is built after every section is defined, so it covers all the values below.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each group of handles maps to one section of the static block in the same order, and the
     * prefix of each name matches the section it is pushed under.
     */
    public static final ModConfigSpec.DoubleValue FORECAST_HEALTH;
    public static final ModConfigSpec.DoubleValue FORECAST_DAMAGE;
    public static final ModConfigSpec.DoubleValue FORECAST_ZAP_MULTIPLIER;
    public static final ModConfigSpec.IntValue FORECAST_COOLDOWN;

    public static final ModConfigSpec.DoubleValue EPSILON_HEALTH;
    public static final ModConfigSpec.DoubleValue EPSILON_ARMOR;
    public static final ModConfigSpec.DoubleValue EPSILON_DAMAGE;
    public static final ModConfigSpec.DoubleValue EPSILON_SPEED;
    public static final ModConfigSpec.DoubleValue EPSILON_FLIGHT_SPEED;
    public static final ModConfigSpec.DoubleValue EPSILON_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue EPSILON_RESISTANCE;
    public static final ModConfigSpec.DoubleValue EPSILON_AURA_MULTIPLIER;
    public static final ModConfigSpec.IntValue EPSILON_COOLDOWN;

    public static final ModConfigSpec.DoubleValue DELTA_HEALTH;
    public static final ModConfigSpec.DoubleValue DELTA_ARMOR;
    public static final ModConfigSpec.DoubleValue DELTA_DAMAGE;
    public static final ModConfigSpec.DoubleValue DELTA_SPEED;
    public static final ModConfigSpec.DoubleValue DELTA_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue DELTA_BULLET_MULTIPLIER;
    public static final ModConfigSpec.IntValue DELTA_COOLDOWN;

    public static final ModConfigSpec.DoubleValue SUNBEAM_HEALTH;
    public static final ModConfigSpec.DoubleValue SUNBEAM_ARMOR;
    public static final ModConfigSpec.DoubleValue SUNBEAM_DAMAGE;
    public static final ModConfigSpec.DoubleValue SUNBEAM_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue SUNBEAM_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SUNBEAM_KNOCKBACK;
    public static final ModConfigSpec.IntValue SUNBEAM_COOLDOWN;

    public static final ModConfigSpec.DoubleValue MAGNETITE_HEALTH;
    public static final ModConfigSpec.DoubleValue MAGNETITE_ARMOR;
    public static final ModConfigSpec.DoubleValue MAGNETITE_DAMAGE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_SPEED;
    public static final ModConfigSpec.DoubleValue MAGNETITE_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_RESISTANCE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_MELEE_KNOCKBACK;
    public static final ModConfigSpec.DoubleValue MAGNETITE_BULLET_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAGNETITE_BULLET_KNOCKBACK;
    public static final ModConfigSpec.IntValue MAGNETITE_INTERVAL;

    public static final ModConfigSpec.DoubleValue SPECTRE_HEALTH;
    public static final ModConfigSpec.DoubleValue SPECTRE_ARMOR;
    public static final ModConfigSpec.DoubleValue SPECTRE_DAMAGE;
    public static final ModConfigSpec.DoubleValue SPECTRE_SPEED;
    public static final ModConfigSpec.DoubleValue SPECTRE_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue SPECTRE_RESISTANCE;
    public static final ModConfigSpec.DoubleValue SPECTRE_KNOCKBACK;
    public static final ModConfigSpec.DoubleValue SPECTRE_NOTE_MULTIPLIER;
    public static final ModConfigSpec.IntValue SPECTRE_COOLDOWN;

    static {
        // One builder is shared by all sections, and its push and pop calls track the current
        // path, so a missing pop would nest every later section inside the one before it.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("forecast");
        // Only the forecast section carries comments, each in Chinese and English, while the
        // sections after it define bare keys with no comment text.
        FORECAST_HEALTH = builder.comment("Forecast 最大生命值 / Forecast maximum health")
                .defineInRange("maxHealth", 36.0, 1.0, 1_000_000.0);
        // Per its comment, zap damage is this base times zapMultiplier, so the defaults give 10.0
        // times 1.0 = 10.0.
        FORECAST_DAMAGE = builder.comment("基础攻击力，电击伤害以此乘技能倍率 / Base attack damage used by zap skills")
                .defineInRange("attackDamage", 10.0, 0.0, 1_000_000.0);
        FORECAST_ZAP_MULTIPLIER = builder.comment("电击技能倍率 / Zap skill damage multiplier")
                .defineInRange("zapMultiplier", 1.0, 0.0, 1_000.0);
        // Counted in ticks, from 1 up to 72,000.
        FORECAST_COOLDOWN = builder.comment("电击冷却，单位 tick / Zap cooldown in ticks")
                .defineInRange("zapCooldown", 90, 1, 72_000);
        builder.pop();

        builder.push("protoiEpsilon");
        // The arguments are key, default, minimum and maximum; here armor defaults to 10.0 and may
        // range from 0.0 to 1000.0.
        EPSILON_HEALTH = builder.defineInRange("maxHealth", 20.0, 1.0, 1_000_000.0);
        EPSILON_ARMOR = builder.defineInRange("armor", 10.0, 0.0, 1_000.0);
        EPSILON_DAMAGE = builder.defineInRange("attackDamage", 3.0, 0.0, 1_000_000.0);
        EPSILON_SPEED = builder.defineInRange("movementSpeed", 0.3, 0.0, 2.0);
        EPSILON_FLIGHT_SPEED = builder.defineInRange("flyingSpeed", 0.3, 0.0, 2.0);
        EPSILON_FOLLOW_RANGE = builder.defineInRange("followRange", 64.0, 1.0, 256.0);
        // Knockback resistance is capped at 1.0 in every section that defines it, and this section
        // also defaults to that cap.
        EPSILON_RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
        EPSILON_AURA_MULTIPLIER = builder.defineInRange("auraMultiplier", 2.0, 0.0, 1_000.0);
        // The lower bound of attackCooldown differs per section (40 here, 42 for protoiDelta, 29
        // for protoiSunbeam, 20 for spectre), while the upper bound stays at 72,000.
        EPSILON_COOLDOWN = builder.defineInRange("attackCooldown", 100, 40, 72_000);
        builder.pop();

        builder.push("protoiDelta");
        DELTA_HEALTH = builder.defineInRange("maxHealth", 50.0, 1.0, 1_000_000.0);
        DELTA_ARMOR = builder.defineInRange("armor", 8.0, 0.0, 1_000.0);
        DELTA_DAMAGE = builder.defineInRange("attackDamage", 5.0, 0.0, 1_000_000.0);
        DELTA_SPEED = builder.defineInRange("movementSpeed", 0.25, 0.0, 2.0);
        DELTA_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0, 1.0, 256.0);
        DELTA_BULLET_MULTIPLIER = builder.defineInRange("bulletMultiplier", 0.8, 0.0, 1_000.0);
        DELTA_COOLDOWN = builder.defineInRange("attackCooldown", 100, 42, 72_000);
        builder.pop();

        builder.push("protoiSunbeam");
        SUNBEAM_HEALTH = builder.defineInRange("maxHealth", 100.0, 1.0, 1_000_000.0);
        // Armor defaults to 0.0 here, the lowest value its range allows.
        SUNBEAM_ARMOR = builder.defineInRange("armor", 0.0, 0.0, 1_000.0);
        SUNBEAM_DAMAGE = builder.defineInRange("attackDamage", 20.0, 0.0, 1_000_000.0);
        SUNBEAM_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0, 1.0, 256.0);
        SUNBEAM_MULTIPLIER = builder.defineInRange("beamMultiplier", 1.0, 0.0, 1_000.0);
        SUNBEAM_KNOCKBACK = builder.defineInRange("beamKnockback", 1.0, 0.0, 2.0);
        SUNBEAM_COOLDOWN = builder.defineInRange("attackCooldown", 120, 29, 72_000);
        builder.pop();

        builder.push("magnetite");
        MAGNETITE_HEALTH = builder.defineInRange("maxHealth", 35.0, 1.0, 1_000_000.0);
        MAGNETITE_ARMOR = builder.defineInRange("armor", 6.0, 0.0, 1_000.0);
        MAGNETITE_DAMAGE = builder.defineInRange("attackDamage", 3.0, 0.0, 1_000_000.0);
        MAGNETITE_SPEED = builder.defineInRange("movementSpeed", 0.3, 0.0, 2.0);
        MAGNETITE_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0, 1.0, 256.0);
        MAGNETITE_RESISTANCE = builder.defineInRange("knockbackResistance", 0.1, 0.0, 1.0);
        MAGNETITE_MELEE_KNOCKBACK = builder.defineInRange("meleeKnockback", 0.1, 0.0, 2.0);
        // The default is written as a fraction, about 0.667, and spectre's noteMultiplier uses 5.0
        // / 3.0 (about 1.667) the same way.
        MAGNETITE_BULLET_MULTIPLIER = builder.defineInRange("bulletMultiplier", 2.0 / 3.0, 0.0, 1_000.0);
        MAGNETITE_BULLET_KNOCKBACK = builder.defineInRange("bulletKnockback", 1.0, 0.0, 2.0);
        // This section names its timer shotInterval rather than attackCooldown and lets it go as
        // low as 1.
        MAGNETITE_INTERVAL = builder.defineInRange("shotInterval", 80, 1, 72_000);
        builder.pop();

        builder.push("spectre");
        SPECTRE_HEALTH = builder.defineInRange("maxHealth", 25.0, 1.0, 1_000_000.0);
        SPECTRE_ARMOR = builder.defineInRange("armor", 4.0, 0.0, 1_000.0);
        SPECTRE_DAMAGE = builder.defineInRange("attackDamage", 3.0, 0.0, 1_000_000.0);
        SPECTRE_SPEED = builder.defineInRange("movementSpeed", 0.3, 0.0, 2.0);
        SPECTRE_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0, 1.0, 256.0);
        SPECTRE_RESISTANCE = builder.defineInRange("knockbackResistance", 0.1, 0.0, 1.0);
        SPECTRE_KNOCKBACK = builder.defineInRange("meleeKnockback", 0.1, 0.0, 2.0);
        SPECTRE_NOTE_MULTIPLIER = builder.defineInRange("noteMultiplier", 5.0 / 3.0, 0.0, 1_000.0);
        SPECTRE_COOLDOWN = builder.defineInRange("attackCooldown", 50, 20, 72_000);
        builder.pop();
        // build runs after the last pop, so every value defined above belongs to SPEC.
        SPEC = builder.build();
    }

    /**
     * The constructor is private, so the class only serves as a holder of static config handles.
     */
    private CombatConfig() {
    }
}
