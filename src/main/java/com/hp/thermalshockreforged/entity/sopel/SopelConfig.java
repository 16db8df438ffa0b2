/*
 * Builds the NeoForge config spec for the boss under the section "highDirectorSopel", with a
 * default and range for each value. HighDirectorSopelEntity copies the stat values onto its
 * attributes once SPEC is loaded, and displace reads PUSH and COOLDOWN each time it fires.
 */
package com.hp.thermalshockreforged.entity.sopel;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SopelConfig {
    /**
     * The entity checks isLoaded on this before reading any value.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH, ARMOR, DAMAGE, SPEED, RESISTANCE, PUSH;
    public static final ModConfigSpec.IntValue COOLDOWN;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("highDirectorSopel");
        HEALTH = b.comment("最大生命值 / Maximum health").defineInRange("maxHealth", 450.0D, 1.0D, 1024.0D);
        ARMOR = b.comment("护甲 / Armor").defineInRange("armor", 12.0D, 0.0D, 30.0D);
        DAMAGE = b.comment("基础攻击属性；原推移技能不造成生命伤害 / Base attack attribute; the original displacement skill deals no health damage").defineInRange("attackDamage", 3.0D, 0.0D, 2048.0D);
        SPEED = b.comment("移动速度 / Movement speed").defineInRange("movementSpeed", 0.0D, 0.0D, 4.0D);
        RESISTANCE = b.comment("击退抗性 / Knockback resistance").defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
        // Scaled by (1 − target knockback resistance); 0 disables the push but not the teleport or
        // sound.
        PUSH = b.comment("推移强度，受目标击退抗性影响 / Displacement strength, reduced by target knockback resistance").defineInRange("pushStrength", 0.6D, 0.0D, 2.0D);
        // The minimum of 1 means each displacement that fires starts a cooldown of at least one
        // tick.
        COOLDOWN = b.comment("推移冷却刻数 / Displacement cooldown in ticks").defineInRange("cooldownTicks", 45, 1, 72_000);
        b.pop();
        SPEC = b.build();
    }

    private SopelConfig() {}
}
