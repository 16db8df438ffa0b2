/*
 * Declares the combat settings for two tactical dolls and their drop pod as one NeoForge config
 * spec, built once in the static initializer. The spec has four sections. The gunner and burner
 * sections each get seven shared stats from common(b, k) plus their own skill values. The twin
 * section holds the Thermal Shock values, and the dropPod section holds only health and armor.
 * Every field is assigned before SPEC is built, and the fields hold handles whose current values
 * are read elsewhere.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 炎冰战术人偶的游戏内数值配置。
 */
public final class BastionCombatConfig {
    /**
     * Assigned last, by build(), after every value below has been defined. A value defined after
     * that call would not be part of the spec.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue POD_HEALTH;
    public static final ModConfigSpec.DoubleValue POD_ARMOR;

    /**
     * Index 0 is filled inside the gunner section and index 1 inside the burner section, through
     * common(b, 0) and common(b, 1). The length of 2 matches those two calls.
     */
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[2];
    /** 基础攻击力：所有技能伤害的缩放底座。 */
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[2];
    /**
     * Defaults differ by index: 0.22 for slot 0 and 0.3 for slot 1. The allowed range is the same
     * for both.
     */
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] PHASE_RATIO = new ModConfigSpec.DoubleValue[2];
    /**
     * The minimum of 0.1 keeps the phase-two scale above zero, and the maximum of 1.0 keeps it
     * from raising cooldowns. The default is 0.75.
     */
    public static final ModConfigSpec.DoubleValue[] PHASE_COOLDOWN_SCALE = new ModConfigSpec.DoubleValue[2];
    public static final ModConfigSpec.DoubleValue[] SKILL_KNOCKBACK = new ModConfigSpec.DoubleValue[2];

    // Lód 技能配置。
    public static final ModConfigSpec.DoubleValue SHARD_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GRENADE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GRENADE_RADIUS;
    public static final ModConfigSpec.DoubleValue BOOST_VELOCITY;
    /**
     * Every cooldown here is in ticks, bounded from 1 to 72000. At Minecraft's 20 ticks per second
     * that is one hour at most; the default salvo cooldown of 110 is 5.5 seconds.
     */
    public static final ModConfigSpec.IntValue SALVO_COOLDOWN;
    public static final ModConfigSpec.IntValue GRENADE_COOLDOWN;
    public static final ModConfigSpec.IntValue BOOST_COOLDOWN;
    public static final ModConfigSpec.IntValue GRENADE_COUNT;
    /**
     * JET, CHARGE and POOL values are defined in the burner section of the static block, not the
     * gunner section.
     */
    public static final ModConfigSpec.DoubleValue JET_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue JET_RANGE;
    public static final ModConfigSpec.DoubleValue JET_ANGLE;
    public static final ModConfigSpec.DoubleValue CHARGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue CHARGE_SPEED;
    public static final ModConfigSpec.DoubleValue POOL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue POOL_RADIUS;
    public static final ModConfigSpec.IntValue JET_COOLDOWN;
    public static final ModConfigSpec.IntValue CHARGE_COOLDOWN;
    public static final ModConfigSpec.IntValue POOL_DURATION;
    /**
     * LINE, MINE and BLIZZARD values are defined in the gunner section.
     */
    public static final ModConfigSpec.DoubleValue LINE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue LINE_LENGTH;
    public static final ModConfigSpec.DoubleValue MINE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BLIZZARD_MULTIPLIER;
    public static final ModConfigSpec.IntValue LINE_COOLDOWN;
    public static final ModConfigSpec.IntValue MINE_COUNT;
    public static final ModConfigSpec.IntValue MINE_DURATION;
    public static final ModConfigSpec.IntValue MINE_COOLDOWN;
    public static final ModConfigSpec.IntValue BLIZZARD_COUNT;
    public static final ModConfigSpec.IntValue BLIZZARD_COOLDOWN;

    // Pożar 技能配置。
    public static final ModConfigSpec.DoubleValue SWEEP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SWEEP_RANGE;
    /**
     * There is no napalm damage multiplier; the napalm config text says its pools use
     * POOL_MULTIPLIER.
     */
    public static final ModConfigSpec.DoubleValue NAPALM_RADIUS;
    public static final ModConfigSpec.DoubleValue VENT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue VENT_RADIUS;
    public static final ModConfigSpec.DoubleValue VENT_KNOCKBACK;
    public static final ModConfigSpec.DoubleValue ERUPTION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ERUPTION_RADIUS;
    public static final ModConfigSpec.IntValue SWEEP_COOLDOWN;
    public static final ModConfigSpec.IntValue NAPALM_COUNT;
    public static final ModConfigSpec.IntValue NAPALM_DURATION;
    public static final ModConfigSpec.IntValue NAPALM_COOLDOWN;
    public static final ModConfigSpec.IntValue VENT_COOLDOWN;
    public static final ModConfigSpec.IntValue ERUPTION_COOLDOWN;

    // 双子协同攻击的配置。
    public static final ModConfigSpec.DoubleValue THERMAL_MULTIPLIER;
    public static final ModConfigSpec.IntValue THERMAL_COOLDOWN;

    static {
        // Keys are scoped by the pushed section path, so maxHealth and armor can repeat under
        // gunner, burner and dropPod without clashing. Each push must be matched by a pop before
        // the next section starts.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("寒冰枪手 Lód / Lód the gunner").push("gunner");
        // Called right after push, so the seven shared keys land under gunner in slot 0.
        common(b, 0);
        // defineInRange takes the key, default, minimum and maximum. Per the attackDamage
        // description, damage is base attack times multiplier, so the defaults give 10 × 0.4 = 4
        // per shard.
        SHARD_MULTIPLIER = b.comment("冰棱连射：每发伤害倍率 / Frost Salvo damage multiplier per shard")
                .defineInRange("shardMultiplier", 0.4D, 0.0D, 100.0D);
        SALVO_COOLDOWN = b.comment("冰棱连射：冷却（刻） / Frost Salvo cooldown in ticks")
                .defineInRange("salvoCooldown", 110, 1, 72000);
        GRENADE_MULTIPLIER = b.comment("冰霜榴弹：伤害倍率 / Frost Grenade damage multiplier")
                .defineInRange("grenadeMultiplier", 1.0D, 0.0D, 100.0D);
        GRENADE_RADIUS = b.comment("冰霜榴弹：爆炸半径 / Frost Grenade radius")
                .defineInRange("grenadeRadius", 2.5D, 0.5D, 8.0D);
        GRENADE_COUNT = b.comment("冰霜榴弹：二阶段每次投掷数量 / Frost Grenade count in phase two")
                .defineInRange("grenadeCount", 3, 1, 8);
        GRENADE_COOLDOWN = b.comment("冰霜榴弹：冷却（刻） / Frost Grenade cooldown in ticks")
                .defineInRange("grenadeCooldown", 150, 1, 72000);
        // Velocity is in blocks per tick and capped at 2.0. The default 1.1 is 22 blocks per
        // second before collision stops it.
        BOOST_VELOCITY = b.comment("后撤推进：水平速度（格/刻），会受碰撞阻挡 / Retreat Boost horizontal velocity, blocked by collision")
                .defineInRange("boostVelocity", 1.1D, 0.0D, 2.0D);
        BOOST_COOLDOWN = b.comment("后撤推进：冷却（刻） / Retreat Boost cooldown in ticks")
                .defineInRange("boostCooldown", 100, 1, 72000);
        LINE_MULTIPLIER = b.comment("冰脊裂地：每根冰刺伤害倍率 / Frost Rift damage multiplier per spike")
                .defineInRange("lineMultiplier", 0.8D, 0.0D, 100.0D);
        LINE_LENGTH = b.comment("冰脊裂地：长度 / Frost Rift length")
                .defineInRange("lineLength", 14.0D, 2.0D, 32.0D);
        LINE_COOLDOWN = b.comment("冰脊裂地：冷却（刻） / Frost Rift cooldown in ticks")
                .defineInRange("lineCooldown", 160, 1, 72000);
        MINE_MULTIPLIER = b.comment("冰霜地雷：伤害倍率 / Frost Mine damage multiplier")
                .defineInRange("mineMultiplier", 0.9D, 0.0D, 100.0D);
        // The text adds two mines in phase two, so the default of 4 becomes 6 there.
        MINE_COUNT = b.comment("冰霜地雷：数量，二阶段 +2 / Frost Mine count, +2 in phase two")
                .defineInRange("mineCount", 4, 1, 12);
        MINE_DURATION = b.comment("冰霜地雷：存在时间（刻） / Frost Mine lifetime in ticks")
                .defineInRange("mineDuration", 300, 20, 6000);
        MINE_COOLDOWN = b.comment("冰霜地雷：冷却（刻） / Frost Mine cooldown in ticks")
                .defineInRange("mineCooldown", 320, 1, 72000);
        BLIZZARD_MULTIPLIER = b.comment("暴雪弹幕（二阶段）：每颗伤害倍率 / Blizzard Barrage damage multiplier per shell")
                .defineInRange("blizzardMultiplier", 0.6D, 0.0D, 100.0D);
        BLIZZARD_COUNT = b.comment("暴雪弹幕：炮弹数量 / Blizzard Barrage shell count")
                .defineInRange("blizzardCount", 10, 1, 30);
        BLIZZARD_COOLDOWN = b.comment("暴雪弹幕：冷却（刻） / Blizzard Barrage cooldown in ticks")
                .defineInRange("blizzardCooldown", 400, 1, 72000);
        // Closes gunner before burner is pushed. Without it, the burner keys would nest inside
        // gunner.
        b.pop();

        b.comment("烈火喷火兵 Pożar / Pożar the burner").push("burner");
        // Slot 1 receives the burner's shared stats under the burner path.
        common(b, 1);
        // With the default attack of 10, each hit deals 10 × 0.5 = 5. At one hit every 10 ticks,
        // that is two hits per second.
        JET_MULTIPLIER = b.comment("烈焰喷射：每次灼烧伤害倍率（每 10 刻一次） / Flame Jet damage multiplier per hit, every 10 ticks")
                .defineInRange("jetMultiplier", 0.5D, 0.0D, 100.0D);
        JET_RANGE = b.comment("烈焰喷射：射程 / Flame Jet range")
                .defineInRange("jetRange", 7.0D, 1.0D, 24.0D);
        // This is a half angle, so the default of 30 degrees gives a cone 60 degrees wide.
        JET_ANGLE = b.comment("烈焰喷射：锥形半角（度） / Flame Jet half angle in degrees")
                .defineInRange("jetAngle", 30.0D, 5.0D, 90.0D);
        JET_COOLDOWN = b.comment("烈焰喷射：冷却（刻） / Flame Jet cooldown in ticks")
                .defineInRange("jetCooldown", 120, 1, 72000);
        CHARGE_MULTIPLIER = b.comment("熔炉冲锋：伤害倍率 / Furnace Charge damage multiplier")
                .defineInRange("chargeMultiplier", 1.0D, 0.0D, 100.0D);
        CHARGE_SPEED = b.comment("熔炉冲锋：速度（格/刻），会受碰撞阻挡 / Furnace Charge speed, blocked by collision")
                .defineInRange("chargeSpeed", 0.75D, 0.1D, 2.0D);
        CHARGE_COOLDOWN = b.comment("熔炉冲锋：冷却（刻） / Furnace Charge cooldown in ticks")
                .defineInRange("chargeCooldown", 130, 1, 72000);
        // The default pool hit is 10 × 0.2 = 2, once per 10 ticks for 60 ticks, which is six hits.
        POOL_MULTIPLIER = b.comment("熔渣火池（二阶段冲锋留下）：每次伤害倍率（每 10 刻一次） / Slag Pool damage multiplier per hit, every 10 ticks")
                .defineInRange("poolMultiplier", 0.2D, 0.0D, 100.0D);
        POOL_RADIUS = b.comment("熔渣火池：半径 / Slag Pool radius")
                .defineInRange("poolRadius", 1.2D, 0.3D, 4.0D);
        POOL_DURATION = b.comment("熔渣火池：持续（刻） / Slag Pool duration in ticks")
                .defineInRange("poolDuration", 60, 1, 1200);
        SWEEP_MULTIPLIER = b.comment("炎旋横扫：伤害倍率 / Inferno Sweep damage multiplier")
                .defineInRange("sweepMultiplier", 0.6D, 0.0D, 100.0D);
        SWEEP_RANGE = b.comment("炎旋横扫：半径 / Inferno Sweep radius")
                .defineInRange("sweepRange", 6.0D, 1.0D, 16.0D);
        SWEEP_COOLDOWN = b.comment("炎旋横扫：冷却（刻） / Inferno Sweep cooldown in ticks")
                .defineInRange("sweepCooldown", 200, 1, 72000);
        NAPALM_COUNT = b.comment("燃油炸弹：二阶段投掷数量 / Napalm Canister count in phase two")
                .defineInRange("napalmCount", 3, 1, 8);
        NAPALM_RADIUS = b.comment("燃油炸弹：火池半径，伤害使用熔渣火池倍率 / Napalm pool radius, uses Slag Pool multiplier")
                .defineInRange("napalmRadius", 2.0D, 0.5D, 6.0D);
        NAPALM_DURATION = b.comment("燃油炸弹：火池持续（刻） / Napalm pool duration in ticks")
                .defineInRange("napalmDuration", 100, 1, 1200);
        NAPALM_COOLDOWN = b.comment("燃油炸弹：冷却（刻） / Napalm Canister cooldown in ticks")
                .defineInRange("napalmCooldown", 180, 1, 72000);
        VENT_MULTIPLIER = b.comment("过热排气：伤害倍率 / Overheat Vent damage multiplier")
                .defineInRange("ventMultiplier", 1.2D, 0.0D, 100.0D);
        VENT_RADIUS = b.comment("过热排气：半径 / Overheat Vent radius")
                .defineInRange("ventRadius", 5.0D, 1.0D, 12.0D);
        VENT_KNOCKBACK = b.comment("过热排气：击退强度，受目标击退抗性影响 / Overheat Vent knockback, reduced by knockback resistance")
                .defineInRange("ventKnockback", 0.9D, 0.0D, 2.0D);
        VENT_COOLDOWN = b.comment("过热排气：冷却（刻） / Overheat Vent cooldown in ticks")
                .defineInRange("ventCooldown", 160, 1, 72000);
        ERUPTION_MULTIPLIER = b.comment("熔火喷发（二阶段）：每根火柱伤害倍率 / Magma Eruption damage multiplier per pillar")
                .defineInRange("eruptionMultiplier", 1.0D, 0.0D, 100.0D);
        ERUPTION_RADIUS = b.comment("熔火喷发：火柱半径 / Magma Eruption pillar radius")
                .defineInRange("eruptionRadius", 1.5D, 0.5D, 5.0D);
        ERUPTION_COOLDOWN = b.comment("熔火喷发：冷却（刻） / Magma Eruption cooldown in ticks")
                .defineInRange("eruptionCooldown", 400, 1, 72000);
        b.pop();

        b.comment("双子协同 / Twin synergy").push("twin");
        // Uses the attack damage of whichever doll triggers it. Slot 0's default of 10 gives a
        // bonus of 10 × 0.8 = 8.
        THERMAL_MULTIPLIER = b.comment("热冲击：冰技能命中燃烧目标、或火技能命中被冰冻标记的目标时追加的伤害倍率（取触发者攻击力） / Thermal Shock bonus damage multiplier")
                .defineInRange("thermalMultiplier", 0.8D, 0.0D, 100.0D);
        // The default of 40 ticks lets one target take Thermal Shock at most once every two
        // seconds.
        THERMAL_COOLDOWN = b.comment("热冲击：同一目标触发间隔（刻） / Thermal Shock per-target cooldown in ticks")
                .defineInRange("thermalCooldown", 40, 1, 72000);
        b.pop();

        // This section is not built through common, so the drop pod has no entry in the indexed
        // arrays and only two values.
        b.push("dropPod");
        // Same key as in common, but under the dropPod path. The default of 300 is well above the
        // dolls' 125.
        POD_HEALTH = b.defineInRange("maxHealth", 300.0D, 1.0D, 1_000_000.0D);
        POD_ARMOR = b.defineInRange("armor", 90.0D, 0.0D, 1000.0D);
        b.pop();

        // Runs after the last pop, so every section is closed when the spec is built.
        SPEC = b.build();
    }

    /**
     * Defines seven shared stats into slot k of each array, under whatever section is currently
     * pushed. k must be 0 or 1, or the array store throws ArrayIndexOutOfBoundsException.
     */
    private static void common(ModConfigSpec.Builder b, int k) {
        HEALTH[k] = b.comment("最大生命值 / Maximum health")
                .defineInRange("maxHealth", 125.0D, 1.0D, 1_000_000.0D);
        ARMOR[k] = b.comment("护甲 / Armor")
                .defineInRange("armor", 10.0D, 0.0D, 1000.0D);
        DAMAGE[k] = b.comment("基础攻击力，所有技能伤害 = 基础攻击力 × 技能倍率 / Base attack damage used by every skill")
                .defineInRange("attackDamage", 10.0D, 0.0D, 2048.0D);
        // The only default that depends on k. The other six shared values start the same for both
        // dolls.
        double speed = (k == 0) ? 0.22D : 0.3D;
        SPEED[k] = b.comment("移动速度 / Movement speed")
                .defineInRange("movementSpeed", speed, 0.0D, 4.0D);
        // A default of 1.0, the top of the range, is full knockback resistance.
        RESISTANCE[k] = b.comment("自身击退抗性 / Knockback resistance")
                .defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
        // Range 0 to 1. At 0.5 with 125 maximum health, the threshold is below 62.5 health.
        PHASE_RATIO[k] = b.comment("生命百分比低于该值进入二阶段；搭档阵亡时也会立即进入 / Health ratio that starts phase two; also starts when the partner dies")
                .defineInRange("phaseRatio", 0.5D, 0.0D, 1.0D);
        PHASE_COOLDOWN_SCALE[k] = b.comment("二阶段技能冷却倍率 / Skill cooldown scale in phase two")
                .defineInRange("phaseCooldownScale", 0.75D, 0.1D, 1.0D);
        SKILL_KNOCKBACK[k] = b.comment("技能击退强度，受目标击退抗性影响 / Skill knockback, reduced by target knockback resistance")
                .defineInRange("skillKnockback", 0.4D, 0.0D, 2.0D);
    }

    /**
     * Private and empty, so the class is only a holder for its static handles.
     */
    private BastionCombatConfig() {
    }
}
