/*
 * Declares the Cavebloomer's tunable numbers as a NeoForge config spec: base attributes,
 * per-attack damage multipliers, and limits on owned dandy summons. Every value is a range-checked
 * handle created in one static block, and SPEC is built from the builder only after all of them
 * have been defined.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Configuration values used by Cavebloomer attacks and attributes. */
public final class CavebloomerConfig {
    /**
     * Built last in the static block; a define call placed after build() would give a handle that
     * is not part of this spec.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue RESISTANCE;
    public static final ModConfigSpec.DoubleValue KNOCKBACK;
    public static final ModConfigSpec.DoubleValue AURA_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue AURA_HEALTH_FRACTION;
    public static final ModConfigSpec.DoubleValue RAPID_DIRECT;
    public static final ModConfigSpec.DoubleValue RING_DIRECT;
    public static final ModConfigSpec.DoubleValue MORTAR_IMPACT;
    public static final ModConfigSpec.DoubleValue POISON_IMPACT;
    public static final ModConfigSpec.DoubleValue SLAM_BLOCKED;
    public static final ModConfigSpec.DoubleValue SLAM_DIRECT;
    public static final ModConfigSpec.IntValue SUMMON_CAP;
    public static final ModConfigSpec.IntValue SUMMON_LIFETIME;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each defineInRange call takes key, default, minimum and maximum; the health minimum of
        // 1.0 keeps the configured max health above zero.
        HEALTH = builder.defineInRange("maxHealth", 325.0, 1.0, 1.0E6);
        ARMOR = builder.defineInRange("armor", 10.0, 0.0, 1000.0);
        DAMAGE = builder.defineInRange("attackDamage", 7.0, 0.0, 2048.0);
        SPEED = builder.defineInRange("movementSpeed", 0.2, 0.0, 4.0);
        RESISTANCE = builder.defineInRange("knockbackResistance", 0.2, 0.0, 1.0);
        KNOCKBACK = builder.defineInRange("attackKnockback", 0.6, 0.0, 2.0);
        AURA_MULTIPLIER = builder.defineInRange("auraDamageMultiplier", 0.2857142857142857, 0.0, 100.0);
        AURA_HEALTH_FRACTION = builder.defineInRange("auraHealthFraction", 0.5, 0.0, 1.0);
        RAPID_DIRECT = builder.defineInRange("rapidShotDamageMultiplier", 0.5714285714285714, 0.0, 100.0);
        RING_DIRECT = builder.defineInRange("ringShotDamageMultiplier", 1.4285714285714286, 0.0, 100.0);
        MORTAR_IMPACT = builder.defineInRange("mortarImpactDamageMultiplier", 1.4285714285714286, 0.0, 100.0);
        POISON_IMPACT = builder.defineInRange("poisonImpactDamageMultiplier", 0.8571428571428571, 0.0, 100.0);
        SLAM_BLOCKED = builder.defineInRange("blockedSlamDamageMultiplier", 1.1428571428571428, 0.0, 100.0);
        SLAM_DIRECT = builder.defineInRange("slamDamageMultiplier", 4.285714285714286, 0.0, 100.0);
        // Integer limits on owned dandies: the cap may range from 5 to 1000 and the lifetime from
        // 100 to 72,000 ticks, defaulting to 40 and 2,400.
        SUMMON_CAP = builder.defineInRange("ownedDandyCap", 40, 5, 1000);
        SUMMON_LIFETIME = builder.defineInRange("ownedDandyLifetimeTicks", 2_400, 100, 72_000);
        SPEC = builder.build();
    }

    /**
     * Private constructor; the class only holds static handles.
     */
    private CavebloomerConfig() {
    }
}
