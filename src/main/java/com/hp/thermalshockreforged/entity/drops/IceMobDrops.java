/*
 * Runs server-side when a living entity dies: for a frostilyte cryomancer that also carries the
 * ice entity tag, it may summon an icidrone where the body fell. The event handler first exits on
 * client levels and when the entity-drops game rule is off. Only after the type check and the
 * random roll pass does it spawn the drone, then play a flame burst and a sound at the death spot.
 */
package com.hp.thermalshockreforged.entity.drops;

import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/// Server-only death behavior for ice mobs.
public final class IceMobDrops {
	private static final TagKey<EntityType<?>> ICE = TagKey.create(
		Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ice")
	);

	private IceMobDrops() {
	}

	public static void death(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		// Death events also fire on the client, where there is no ServerLevel to spawn into, so
		// those return here.
		if (!(dead.level() instanceof ServerLevel level)) {
			return;
		}
		if (!level.getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
			return;
		}

		EntityType<?> type = dead.getType();
		// The roll passes only below 0.7, about a 70% chance: a roll of 0.65 spawns a drone, while
		// 0.7 or higher returns early.
		if (type != IceContent.FROSTILYTE_CRYOMANCER.get() || !type.is(ICE) || dead.getRandom().nextDouble() >= 0.7D) {
			return;
		}
		IceCreatureEntity drone = IceContent.ICIDRONE.get().spawn(
			level, BlockPos.containing(dead.position()), MobSpawnType.MOB_SUMMONED
		);
		// The spawn call can yield null, so the nudge is guarded, but the particles and sound
		// still play either way.
		if (drone != null) {
			// A small upward push to start the summoned drone moving.
			drone.setDeltaMovement(0.0D, 0.05D, 0.0D);
		}
		level.sendParticles(
			ParticleTypes.SOUL_FIRE_FLAME, dead.getX(), dead.getY(), dead.getZ(), 12, 1.0D, 1.0D, 1.0D, 0.5D
		);
		level.playSound(
			null, dead.blockPosition(), SoundEvents.WITHER_AMBIENT,
			SoundSource.NEUTRAL, 0.4F, 4.0F
		);
	}
}
