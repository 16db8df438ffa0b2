/*
 * Builds the combat config spec: four per-creature sections of six ranged numbers each, then
 * top-level cooldown and attack-tuning values. Array index i belongs to names[i]: soldier,
 * cryomancer, icidrone, icidrozerk. That order matches the indexes 0 to 3 that IceContent passes
 * when creating attributes.
 */
package com.hp.thermalshockreforged.entity.ice;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IceCombatConfig {
    public static final ModConfigSpec SPEC;
    /**
     * Indexed 0..3 in the names order, filled by the static block below.
     */
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.DoubleValue[] KNOCKBACK = new ModConfigSpec.DoubleValue[4];
    public static final ModConfigSpec.IntValue SOLDIER_COOLDOWN;
    public static final ModConfigSpec.IntValue DRONE_COOLDOWN;
    public static final ModConfigSpec.IntValue ZERK_COOLDOWN;
    public static final ModConfigSpec.DoubleValue ZERK_ALT_CHANCE;
    public static final ModConfigSpec.DoubleValue ZERK_ALT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ZERK_LAUNCH;
    public static final ModConfigSpec.DoubleValue BULLET_KNOCKBACK;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Parallel default tables: entry i of each belongs to names[i], so all six must keep the
        // same order and hold at least 4 entries for the loop.
        String[] names = { "soldier", "cryomancer", "icidrone", "icidrozerk" };
        double[] health = { 32, 18, 10, 50 };
        double[] armor = { 8, 4, 4, 12 };
        double[] damage = { 5, 2, 3, 6 };
        double[] speed = { .25, .2, .3, .3 };
        double[] resistance = { 0, 0, 1, 1 };
        double[] knockback = { .2, 0, 0, .6 };
        for (int i = 0; i < 4; i++) {
            // push and pop nest each creature's keys under its name. Without pop, the following
            // sections and the top-level values would be nested inside this one.
            builder.push(names[i]);
            HEALTH[i] = builder.defineInRange("maxHealth", health[i], 1, 1_000_000);
            ARMOR[i] = builder.defineInRange("armor", armor[i], 0, 1000);
            DAMAGE[i] = builder.defineInRange("attackDamage", damage[i], 0, 2048);
            SPEED[i] = builder.defineInRange("movementSpeed", speed[i], 0, 4);
            RESISTANCE[i] = builder.defineInRange("knockbackResistance", resistance[i], 0, 1);
            KNOCKBACK[i] = builder.defineInRange("attackKnockback", knockback[i], 0, 2);
            builder.pop();
        }

        // Defined at top level after the loop. Each cooldown has its own lower bound (30, 21 and
        // 11) and the shared upper bound 20 * 3600 = 72000.
        SOLDIER_COOLDOWN = builder.defineInRange("soldierCooldown", 44, 30, 20 * 3600);
        DRONE_COOLDOWN = builder.defineInRange("droneCooldown", 100, 21, 20 * 3600);
        ZERK_COOLDOWN = builder.defineInRange("zerkCooldown", 32, 11, 20 * 3600);
        ZERK_ALT_CHANCE = builder.defineInRange("zerkAlternateChance", .2, 0, 1);
        // Default 2/3, about 0.667, with values up to 100 allowed.
        ZERK_ALT_MULTIPLIER = builder.defineInRange("zerkAlternateMultiplier", 2d / 3d, 0, 100);
        ZERK_LAUNCH = builder.defineInRange("zerkLaunch", .6, 0, 1);
        BULLET_KNOCKBACK = builder.defineInRange("cryomancerBulletKnockback", .6, 0, 2);
        // Built only after every define call, so SPEC holds exactly the keys defined above.
        SPEC = builder.build();
    }

    private IceCombatConfig() {
    }
}
