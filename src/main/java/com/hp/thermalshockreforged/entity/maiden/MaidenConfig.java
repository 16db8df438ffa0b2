/*
 * Builds a NeoForge config spec whose keys all sit under a "maiden" section, covering the maiden's
 * attributes, volley arrow damage multipliers, the single-ring chance and the attack cooldown.
 * MaidenEntity reads these values only after it sees that SPEC is loaded.
 */
package com.hp.thermalshockreforged.entity.maiden;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MaidenConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH, ARMOR, DAMAGE, SPEED, RESISTANCE;
    public static final ModConfigSpec.DoubleValue SINGLE_MULTIPLIER, TRIPLE_MULTIPLIER, LAST_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SINGLE_CHANCE;
    public static final ModConfigSpec.IntValue COOLDOWN;

    private MaidenConfig() {}

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // The push and pop pair nests every key defined between them under "maiden".
        b.push("maiden");
        HEALTH = b.comment("最大生命值 / Maximum health").defineInRange("maxHealth", 50.0, 1.0, 1000000.0);
        ARMOR = b.comment("护甲 / Armor").defineInRange("armor", 6.0, 0.0, 1000.0);
        DAMAGE = b.comment("技能基础攻击力；箭伤害系数还受原生速度影响 / Skill attack base; arrow damage also uses native velocity").defineInRange("attackDamage", 10.0, 0.0, 2048.0);
        SPEED = b.comment("移动速度 / Movement speed").defineInRange("movementSpeed", 0.3, 0.0, 4.0);
        RESISTANCE = b.comment("击退抗性 / Knockback resistance").defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
        SINGLE_MULTIPLIER = b.comment("单圈箭伤害系数倍率 / Single ring arrow base damage multiplier").defineInRange("singleRingArrowMultiplier", 1.0, 0.0, 100.0);
        TRIPLE_MULTIPLIER = b.comment("三圈前七发倍率 / First seven arrows of each triple ring").defineInRange("tripleRingArrowMultiplier", 0.7, 0.0, 100.0);
        LAST_MULTIPLIER = b.comment("三圈每圈末发倍率 / Last arrow of each triple ring").defineInRange("tripleRingLastArrowMultiplier", 0.5, 0.0, 100.0);
        // MaidenEntity.beginAttack compares a random value in [0, 1) against this chance, so 0.5
        // gives single rings about half the time, 1.0 always and 0.0 never.
        SINGLE_CHANCE = b.comment("单圈概率 / Single ring probability").defineInRange("singleRingChance", 0.5, 0.0, 1.0);
        // The range runs from 57 to 72000 ticks. The lower bound is one tick above the longest
        // movement lock that beginAttack sets (56), so a freshly set lock always ends before the
        // cooldown does.
        COOLDOWN = b.comment("攻击间隔，单位刻 / Attack cooldown in ticks").defineInRange("attackCooldown", 90, 57, 20 * 3600);
        b.pop();
        SPEC = b.build();
    }
}
