/*
 * Declares every tunable number for the Squall boss as NeoForge config values, all created inside
 * one static initializer that ends by building SPEC. The builder works like a stack: each push
 * opens a section (attributes, phase, skills, light) and the matching pop closes it, so every
 * value is stored under its section name. Each define call sets a default and an inclusive allowed
 * range. SPEC only covers values defined before build(), so a new value must be defined between
 * the first push and the build call.
 */
package com.hp.thermalshockreforged.entity.squall;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Squall 的平衡参数：属性、阶段、各技能伤害半径与冷却、光照削弱。 */
public final class SquallConfig {
    /**
     * Assigned last in the static block, after every define, so it includes all of the values
     * below.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue RESISTANCE;
    public static final ModConfigSpec.DoubleValue DRIFT_SPEED;
    public static final ModConfigSpec.DoubleValue PHASE_RATIO;
    /**
     * Applied to cooldowns once phase two starts: the default 0.70 brings the 70-tick surge
     * cooldown down to about 49 ticks, and the floor of 0.10 stops this scale alone from shrinking
     * a cooldown to nothing.
     */
    public static final ModConfigSpec.DoubleValue PHASE_COOLDOWN_SCALE;
    public static final ModConfigSpec.DoubleValue SKILL_KNOCKBACK;

    public static final ModConfigSpec.DoubleValue SURGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SURGE_RADIUS;
    public static final ModConfigSpec.DoubleValue GALE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GALE_RADIUS;
    public static final ModConfigSpec.DoubleValue GALE_PULL_RADIUS;
    public static final ModConfigSpec.DoubleValue GALE_PULL_STRENGTH;
    public static final ModConfigSpec.DoubleValue BOLT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BOLT_RADIUS;
    public static final ModConfigSpec.IntValue SURGE_COOLDOWN;
    public static final ModConfigSpec.IntValue GALE_COOLDOWN;
    public static final ModConfigSpec.IntValue BOLT_COOLDOWN;
    public static final ModConfigSpec.IntValue BOLT_COUNT;

    public static final ModConfigSpec.IntValue LIGHT_LEVEL;
    public static final ModConfigSpec.DoubleValue LIGHT_DAMAGE_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue AURA_RADIUS;

    static {
        var builder = new ModConfigSpec.Builder();
        builder.push("attributes");
        HEALTH = builder.comment("最大生命值 / Maximum health").defineInRange("maxHealth", 554.0D, 1.0D, 1_000_000.0D);
        ARMOR = builder.comment("护甲 / Armor").defineInRange("armor", 0.0D, 0.0D, 1000.0D);
        // Following this formula, the defaults give 10 × 1.2 = 12 damage for surge, 10 × 0.9 = 9
        // for the gale burst and 10 × 1.5 = 15 for each bolt.
        DAMAGE = builder.comment("基础攻击力，所有技能伤害 = 基础攻击力 × 技能倍率 / Base attack damage used by every skill")
                .defineInRange("attackDamage", 10.0D, 0.0D, 2048.0D);
        SPEED = builder.comment("原生寻路速度 / Navigation movement speed").defineInRange("movementSpeed", 0.0D, 0.0D, 4.0D);
        RESISTANCE = builder.comment("自身击退抗性 / Knockback resistance").defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
        DRIFT_SPEED = builder.comment("向目标飘移的速度（格/刻） / Drift speed toward the target in blocks per tick")
                .defineInRange("driftSpeed", 0.12D, 0.0D, 1.0D);
        builder.pop();

        builder.push("phase");
        // With the default 554 health and a ratio of 0.5, phase two starts below 277 health; a
        // ratio of 0 would never trigger it, and 1 would trigger it on any damage.
        PHASE_RATIO = builder.comment("生命百分比低于该值进入二阶段 / Health ratio that starts phase two")
                .defineInRange("phaseRatio", 0.5D, 0.0D, 1.0D);
        PHASE_COOLDOWN_SCALE = builder.comment("二阶段技能冷却倍率 / Skill cooldown scale in phase two")
                .defineInRange("phaseCooldownScale", 0.70D, 0.10D, 1.0D);
        builder.pop();

        builder.push("skills");
        SKILL_KNOCKBACK = builder.comment("技能击退强度，受目标击退抗性影响 / Skill knockback, reduced by target knockback resistance")
                .defineInRange("skillKnockback", 0.4D, 0.0D, 2.0D);
        SURGE_MULTIPLIER = builder.comment("暗涌：伤害倍率 / Umbral Surge damage multiplier").defineInRange("surgeMultiplier", 1.2D, 0.0D, 100.0D);
        SURGE_RADIUS = builder.comment("暗涌：爆发半径 / Umbral Surge radius").defineInRange("surgeRadius", 2.0D, 0.5D, 8.0D);
        SURGE_COOLDOWN = builder.comment("暗涌：冷却（刻） / Umbral Surge cooldown in ticks").defineInRange("surgeCooldown", 70, 1, 2400);
        GALE_MULTIPLIER = builder.comment("风眼：爆发伤害倍率 / Gale Eye burst damage multiplier").defineInRange("galeMultiplier", 0.9D, 0.0D, 100.0D);
        GALE_RADIUS = builder.comment("风眼：爆发半径 / Gale Eye burst radius").defineInRange("galeRadius", 4.5D, 0.5D, 16.0D);
        // The default of 9 is twice the 4.5 burst radius, so a target can be within cast range and
        // being pulled while still outside the burst.
        GALE_PULL_RADIUS = builder.comment("风眼：牵引半径，目标在此范围内才会施放 / Gale Eye pull radius, also its cast range")
                .defineInRange("galePullRadius", 9.0D, 1.0D, 32.0D);
        GALE_PULL_STRENGTH = builder.comment("风眼：每刻牵引强度，受目标击退抗性影响 / Gale Eye pull per tick, reduced by knockback resistance")
                .defineInRange("galePullStrength", 0.06D, 0.0D, 1.0D);
        GALE_COOLDOWN = builder.comment("风眼：冷却（刻） / Gale Eye cooldown in ticks").defineInRange("galeCooldown", 180, 1, 2400);
        BOLT_MULTIPLIER = builder.comment("夜雷（二阶段）：每道雷伤害倍率 / Night Bolt damage multiplier per strike").defineInRange("boltMultiplier", 1.5D, 0.0D, 100.0D);
        BOLT_RADIUS = builder.comment("夜雷：每道雷的半径 / Night Bolt radius per strike").defineInRange("boltRadius", 1.5D, 0.5D, 8.0D);
        // Allowed range is 1 to 8 strikes, each using the bolt multiplier and radius above.
        BOLT_COUNT = builder.comment("夜雷：落雷数量 / Night Bolt strike count").defineInRange("boltCount", 3, 1, 8);
        BOLT_COOLDOWN = builder.comment("夜雷：冷却（刻） / Night Bolt cooldown in ticks").defineInRange("boltCooldown", 140, 1, 2400);
        builder.pop();

        builder.push("light");
        // The 0–15 range matches the game's light levels; with the default 11, a block light of 11
        // or more weakens it, and a setting of 0 would weaken it everywhere.
        LIGHT_LEVEL = builder.comment("自身所在方块光照达到该值时被削弱：无法施法并承受额外伤害 / Block light that weakens it: no casting and extra damage")
                .defineInRange("lightLevel", 11, 0, 15);
        // The floor of 1.0 means light can never reduce the damage taken; the default 1.5 turns a
        // 10-damage hit into 15.
        LIGHT_DAMAGE_MULTIPLIER = builder.comment("被光照削弱时承受伤害倍率 / Damage taken multiplier while weakened by light")
                .defineInRange("lightDamageMultiplier", 1.5D, 1.0D, 10.0D);
        // Kept in the light section even though it only drives the client-side darkness visual.
        AURA_RADIUS = builder.comment("黑暗光环半径（仅客户端视觉） / Darkness aura radius, client visual only").defineInRange("auraRadius", 28.0D, 4.0D, 64.0D);
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Holds only static handles, so no instances are ever made.
     */
    private SquallConfig() {
    }
}
