/*
 * Builds a NeoForge config spec with a "crasher" and a "thrasher" section, plus a "skills"
 * section. The five stats are kept in parallel two-slot arrays: index 0 for the crasher, 1 for the
 * thrasher. The skills section holds damage multipliers, strike knockback, skill-selection chances
 * and cooldowns in ticks. Everything is built once in the static initializer, and `SPEC` is
 * assigned last from the finished builder.
 */
package com.hp.thermalshockreforged.entity.beetles;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Tuning for beetle combat entities and their skills. */
public final class BeetleConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[2];
	public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[2];
	public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[2];
	public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[2];
	public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[2];
	public static final ModConfigSpec.DoubleValue CRASHER_STRIKE;
	public static final ModConfigSpec.DoubleValue CRASHER_AURA;
	public static final ModConfigSpec.DoubleValue THRASHER_STRIKE;
	public static final ModConfigSpec.DoubleValue STRIKE_KNOCKBACK;
	public static final ModConfigSpec.DoubleValue CRASHER_HEAVY_CHANCE;
	public static final ModConfigSpec.DoubleValue THRASHER_TRIPLE_CHANCE;
	public static final ModConfigSpec.IntValue CRASHER_STRIKE_COOLDOWN;
	public static final ModConfigSpec.IntValue CRASHER_DASH_COOLDOWN;
	public static final ModConfigSpec.IntValue THRASHER_TRIPLE_COOLDOWN;
	public static final ModConfigSpec.IntValue THRASHER_DODGE_COOLDOWN;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		// The loop index chooses both the section name and the defaults, so array slot 0 is the
		// crasher and slot 1 the thrasher.
		for (int i = 0; i < 2; i++) {
			builder.push(i == 0 ? "crasher" : "thrasher");
			HEALTH[i] = builder.defineInRange("maxHealth", i == 0 ? 82.0D : 45.0D, 1.0D, 1_000_000.0D);
			ARMOR[i] = builder.defineInRange("armor", i == 0 ? 10.0D : 8.0D, 0.0D, 1_000.0D);
			DAMAGE[i] = builder.defineInRange("attackDamage", i == 0 ? 8.0D : 3.0D, 0.0D, 2_048.0D);
			SPEED[i] = builder.defineInRange("movementSpeed", i == 0 ? 0.0D : 0.2D, 0.0D, 4.0D);
			RESISTANCE[i] = builder.defineInRange("knockbackResistance", i == 0 ? 1.0D : 0.0D, 0.0D, 1.0D);
			builder.pop();
		}
		builder.push("skills");
		CRASHER_STRIKE = builder.defineInRange("crasherStrikeMultiplier", 1.125D, 0.0D, 100.0D);
		CRASHER_AURA = builder.defineInRange("crasherAuraMultiplier", 1.5D, 0.0D, 100.0D);
		// The default is 1 + 1/3, about 1.333.
		THRASHER_STRIKE = builder.defineInRange("thrasherStrikeMultiplier", 1.0D + 1.0D / 3.0D, 0.0D, 100.0D);
		STRIKE_KNOCKBACK = builder.defineInRange("crasherStrikeKnockback", 0.6D, 0.0D, 2.0D);
		// Probabilities in [0,1] that `beginAttack` compares against `random.nextDouble()` to pick
		// skill 0 (crasher) or skill 2 (thrasher).
		CRASHER_HEAVY_CHANCE = builder.defineInRange("crasherHeavyChance", 0.10D, 0.0D, 1.0D);
		THRASHER_TRIPLE_CHANCE = builder.defineInRange("thrasherTripleChance", 0.70D, 0.0D, 1.0D);
		// Cooldowns are in ticks. The lower bounds are 8, 27, 12 and 32 for skills 0 to 3; the
		// upper bound of 72,000 matches the clamp on loaded cooldowns.
		CRASHER_STRIKE_COOLDOWN = builder.defineInRange("crasherStrikeCooldown", 35, 8, 72_000);
		CRASHER_DASH_COOLDOWN = builder.defineInRange("crasherDashCooldown", 50, 27, 72_000);
		THRASHER_TRIPLE_COOLDOWN = builder.defineInRange("thrasherTripleCooldown", 30, 12, 72_000);
		THRASHER_DODGE_COOLDOWN = builder.defineInRange("thrasherDodgeCooldown", 45, 32, 72_000);
		builder.pop();
		SPEC = builder.build();
	}

	private BeetleConfig() {}
}
