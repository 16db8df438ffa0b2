/*
 * Large beetle that adds one-time spawn and death behaviour to the shared beetle combat base. The
 * first server-side finalizeSpawn starts the emergence and plays a warden emerge sound, and death
 * sends a boss death effect at most once. Both one-shot flags are saved, so neither effect repeats
 * after a reload.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.loot.LootTable;

public final class BeetleCrasherEntity extends BeetleCombatEntity {
	private boolean initialized;
	private boolean deathVisual;

	public BeetleCrasherEntity(final EntityType<? extends BeetleCrasherEntity> type, final Level level) {
		super(type, level, "beetle_bastion", 100);
	}

	public double auraDamage(final int amplifier) {
		// Multiplies attack damage by the config factor and amplifier/12, with negative amplifiers
		// treated as 0; e.g. damage 12, factor 1.0, amplifier 3 gives 12 × 1.0 × 3 / 12 = 3.0.
		final var value = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BeetleConfig.CRASHER_AURA.get() * Math.max(0, amplifier) / 12.0;
		// NaN or infinite results become 0, and finite ones are kept between 0 and
		// Float.MAX_VALUE.
		return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
	}

	@Override
	public SpawnGroupData finalizeSpawn(final ServerLevelAccessor world, final DifficultyInstance difficulty, final MobSpawnType reason, final SpawnGroupData data) {
		final var result = super.finalizeSpawn(world, difficulty, reason, data);
		// The flag keeps emergence to once per entity even if finalizeSpawn runs again.
		if (!this.initialized && world instanceof ServerLevel server) {
			this.initialized = true;
			this.startEmergence();
			server.playSound(null, this.blockPosition(), SoundEvents.WARDEN_EMERGE, SoundSource.NEUTRAL, 1.0F, 2.0F);
		}
		return result;
	}

	@Override
	protected ResourceKey<LootTable> getDefaultLootTable() {
		return ResourceKey.create(Registries.LOOT_TABLE, BeetleContent.id("beetle_crasher_loot"));
	}

	@Override
	public void die(final DamageSource source) {
		super.die(source);
		// The effect fires only if the entity is still dying after super.die, and deathVisual
		// stops a second die call from sending it again.
		if (this.isDeadOrDying() && !this.deathVisual && this.level() instanceof ServerLevel server) {
			this.deathVisual = true;
			BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(), this.position(), this.getEyeHeight());
		}
	}

	@Override
	public void addAdditionalSaveData(final CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putBoolean("BeetleInitialized", this.initialized);
		tag.putBoolean("BeetleDeathVisual", this.deathVisual);
	}

	@Override
	public void readAdditionalSaveData(final CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// A save without the key counts as initialized, so emergence is not started for it.
		this.initialized = !tag.contains("BeetleInitialized") || tag.getBoolean("BeetleInitialized");
		this.deathVisual = tag.getBoolean("BeetleDeathVisual");
	}
}
