/*
 * Builds the monolith config spec: an active section (slot 0) and a dormant section (slot 1), each
 * with the same six attribute values, plus a skills section. Each array is indexed by that slot
 * number, the same index MonolithBaseEntity uses.
 */
package com.hp.thermalshockreforged.entity.monolith;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MonolithConfig {
    public static final ModConfigSpec SPEC;
    /**
     * Two slots each, filled in by the static block.
     */
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] KNOCKBACK = new ModConfigSpec.DoubleValue[2];

    public static final ModConfigSpec.DoubleValue STRIKE_MULTIPLIER;
    public static final ModConfigSpec.IntValue ATTACK_COOLDOWN;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        for (int index = 0; index < 2; index++) {
            // Each push is matched by a pop, so keys nest such as active.maxHealth and
            // dormant.maxHealth.
            builder.push(index == 0 ? "active" : "dormant");
            HEALTH[index] = builder.defineInRange("maxHealth", 160.0, 1.0, 1_000_000.0);
            ARMOR[index] = builder.defineInRange("armor", 16.0, 0.0, 1000.0);
            // The defaults per slot match createAttributes.
            DAMAGE[index] = builder.defineInRange("attackDamage", index == 0 ? 14.0 : 12.0, 0.0, 2048.0);
            SPEED[index] = builder.defineInRange("movementSpeed", index == 0 ? 0.3 : 0.0, 0.0, 4.0);
            RESISTANCE[index] = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
            KNOCKBACK[index] = builder.defineInRange("attackKnockback", 0.6, 0.0, 2.0);
            builder.pop();
        }

        builder.push("skills");
        // The default is 3/7, about 0.4286.
        STRIKE_MULTIPLIER = builder.defineInRange("strikeMultiplier", 3.0 / 7.0, 0.0, 100.0);
        // The range is 41 to 72000, with a default of 80.
        ATTACK_COOLDOWN = builder.defineInRange("attackCooldown", 80, 41, 72000);
        builder.pop();

        // Built only after all values are defined; the values become readable once the spec is
        // loaded.
        SPEC = builder.build();
    }

    private MonolithConfig() {}
}
