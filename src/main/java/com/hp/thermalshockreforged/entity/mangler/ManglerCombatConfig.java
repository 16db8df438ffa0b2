/*
 * Builds the NeoForge config spec for the herald's combat values read by HeraldEntity, plus a
 * top-level boost cooldown; each value is held within its range.
 */
package com.hp.thermalshockreforged.entity.mangler;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ManglerCombatConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HERALD_HEALTH, HERALD_ARMOR, HERALD_KNOCKBACK, HERALD_RESISTANCE, SUMMON_CHANCE;
    public static final ModConfigSpec.IntValue SUMMON_COOLDOWN, SUMMON_CAP, SUMMON_LIFETIME, BOOST_COOLDOWN;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("herald");
        HERALD_HEALTH = b.defineInRange("maxHealth", 275D, 1D, 1_000_000D);
        HERALD_ARMOR = b.defineInRange("armor", 16D, 0D, 1000D);
        HERALD_KNOCKBACK = b.defineInRange("attackKnockback", 0.6D, 0D, 2D);
        HERALD_RESISTANCE = b.defineInRange("knockbackResistance", 1D, 0D, 1D);
        SUMMON_CHANCE = b.defineInRange("summonChance", 0.3D, 0D, 1D);
        SUMMON_COOLDOWN = b.defineInRange("summonAttemptCooldown", 40, 1, 72000);
        // The upper bound of 3 means the cap can never be set above three living summons.
        SUMMON_CAP = b.defineInRange("maxLivingSummons", 3, 1, 3);
        SUMMON_LIFETIME = b.defineInRange("summonLifetime", 320, 1, 72000);
        b.pop();
        // Defined after pop, so it sits at the top level rather than under herald.
        BOOST_COOLDOWN = b.defineInRange("manglerBoostCooldown", 40, 1, 72000);
        SPEC = b.build();
    }
    private ManglerCombatConfig() {}
}
