/*
 * Builds one NeoForge config spec with three sections, errant, sanctum_errant and kilolyte, and
 * exposes their range-checked values through static records. The static initialiser defines every
 * value before building SPEC, so the handles in ERRANT, SANCTUM_ERRANT and KILOLYTE all belong to
 * that spec. The two errant sections come from one helper and differ only in their default max
 * health, 62 versus 40.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SanctumConfig {
    /**
     * Built last, after every section has been pushed and popped, so it contains all values below.
     */
    public static final ModConfigSpec SPEC;
    public static final Profile ERRANT;
    public static final Profile SANCTUM_ERRANT;
    public static final Kilolyte KILOLYTE;

    private SanctumConfig() {
    }

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ERRANT = profile(builder, "errant", 62.0);
        SANCTUM_ERRANT = profile(builder, "sanctum_errant", 40.0);
        // Each push must be matched by a pop; the kilolyte keys live under this section.
        builder.push("kilolyte");
        KILOLYTE = new Kilolyte(
                builder.defineInRange("maxHealth", 100.0, 1.0, 1024.0),
                builder.defineInRange("armor", 10.0, 0.0, 30.0),
                builder.defineInRange("attackDamage", 13.0, 0.0, 2048.0),
                builder.defineInRange("movementSpeed", 0.17, 0.0, 4.0),
                builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0),
                builder.defineInRange("meleeMultiplier", 1.0, 0.0, 100.0),
                builder.defineInRange("meleeArmorFactor", 0.6, 0.0, 100.0),
                builder.defineInRange("zapMultiplier", 0.7692307692307693, 0.0, 100.0),
                builder.defineInRange("ringChance", 0.3, 0.0, 1.0)
        );
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Pushes a section named after the profile, defines nine values in record-component order,
     * then pops so the next section starts at the root. Only maxHealth takes a per-profile
     * default.
     */
    private static Profile profile(ModConfigSpec.Builder builder, String name, double health) {
        builder.push(name);
        Profile profile = new Profile(
                builder.defineInRange("maxHealth", health, 1.0, 1024.0),
                builder.defineInRange("armor", 6.0, 0.0, 30.0),
                builder.defineInRange("attackDamage", 6.0, 0.0, 2048.0),
                builder.defineInRange("movementSpeed", 0.3, 0.0, 4.0),
                builder.defineInRange("knockbackResistance", 0.3, 0.0, 1.0),
                builder.defineInRange("attackKnockback", 1.0, 0.0, 2.0),
                builder.defineInRange("strikeMultiplier", 5.0 / 3.0, 0.0, 100.0),
                builder.defineInRange("strikeArmorFactor", 0.4, 0.0, 100.0),
                builder.defineInRange("strikeKnockback", 1.0, 0.0, 1.0)
        );
        builder.pop();
        return profile;
    }

    /**
     * Holds value handles rather than numbers, so callers read the current setting each time.
     * Component names differ from the config keys; for example, health maps to maxHealth and
     * resistance to knockbackResistance.
     */
    public record Profile(
            ModConfigSpec.DoubleValue health,
            ModConfigSpec.DoubleValue armor,
            ModConfigSpec.DoubleValue damage,
            ModConfigSpec.DoubleValue speed,
            ModConfigSpec.DoubleValue resistance,
            ModConfigSpec.DoubleValue knockback,
            ModConfigSpec.DoubleValue strikeMultiplier,
            ModConfigSpec.DoubleValue armorFactor,
            ModConfigSpec.DoubleValue strikeKnockback
    ) {
    }

    /**
     * Same pattern for the kilolyte section, with melee and zap multipliers and a ringChance
     * limited to 0..1.
     */
    public record Kilolyte(
            ModConfigSpec.DoubleValue health,
            ModConfigSpec.DoubleValue armor,
            ModConfigSpec.DoubleValue damage,
            ModConfigSpec.DoubleValue speed,
            ModConfigSpec.DoubleValue resistance,
            ModConfigSpec.DoubleValue meleeMultiplier,
            ModConfigSpec.DoubleValue armorFactor,
            ModConfigSpec.DoubleValue zapMultiplier,
            ModConfigSpec.DoubleValue ringChance
    ) {
    }
}
