/*
 * Declares a NeoForge config spec of range-checked values for the Ribbonblade: its base
 * attributes, strike damage and knockback tuning, and three cooldowns in ticks. All values come
 * from one builder in the static block, and SPEC is built last so it holds every definition; the
 * entity checks SPEC.isLoaded() before reading any of them.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class RibbonbladeConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH, ARMOR, DAMAGE, SPEED, MULTIPLIER, KNOCKBACK;
    public static final ModConfigSpec.IntValue STRIKE_COOLDOWN, TAUNT_COOLDOWN, BLOCK_COOLDOWN;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        HEALTH = builder.comment("最大生命值 / Maximum health").defineInRange("maxHealth", 40.0, 1.0, 1.0E6);
        ARMOR = builder.comment("护甲 / Armor").defineInRange("armor", 10.0, 0.0, 1000.0);
        DAMAGE = builder.comment("技能基础攻击力 / Base attack damage for skills").defineInRange("attackDamage", 7.0, 0.0, 2048.0);
        // A default of 0 leaves the entity unable to walk, so it reaches targets only by
        // teleporting in its attack.
        SPEED = builder.comment("移动速度 / Movement speed").defineInRange("movementSpeed", 0.0, 0.0, 4.0);
        // With the default attackDamage of 7, a multiplier of 8/7 gives a strike damage of 7 × 8/7
        // = 8.
        MULTIPLIER = builder.comment("挥击伤害倍率，默认7×8/7等于8 / Strike damage multiplier")
                .defineInRange("strikeMultiplier", 8.0 / 7.0, 0.0, 100.0);
        KNOCKBACK = builder.comment("技能击退，受目标抗性影响 / Skill knockback, reduced by target resistance")
                .defineInRange("skillKnockback", 0.6, 0.0, 2.0);
        // The entity counts this down by one per server tick in baseTick, so the default of 20
        // blocks new attacks for one second at 20 ticks per second.
        STRIKE_COOLDOWN = builder.comment("攻击冷却tick，至少保完整17tick蓄力 / Strike cooldown in ticks")
                .defineInRange("strikeCooldown", 20, 17, 72000);
        TAUNT_COOLDOWN = builder.comment("嘲讽冷却tick / Taunt cooldown in ticks").defineInRange("tauntCooldown", 60, 1, 72000);
        BLOCK_COOLDOWN = builder.comment("格挡冷却tick / Block cooldown in ticks").defineInRange("blockCooldown", 40, 1, 72000);
        SPEC = builder.build();
    }

    private RibbonbladeConfig() {
    }
}
