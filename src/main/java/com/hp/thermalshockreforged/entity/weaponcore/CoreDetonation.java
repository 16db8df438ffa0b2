/*
 * Resolves flare core explosions, including chains where one blast kills further cores. The first
 * submit on a thread owns a queue and drains it in FIFO order, and each burst damages entities
 * near its origin. A core killed by that damage calls submit again from its die method, and that
 * call only adds a burst to the queue. A set of core UUIDs lets each core burst at most once per
 * chain.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.mixin.LivingDeathStateAccess;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class CoreDetonation {
	// Detonations triggered while a chain is running are queued instead of recursing.
	private static final ThreadLocal<Chain> ACTIVE = new ThreadLocal<>();
	private static final ResourceLocation FROST_TITAN = id("frost_titan");
	private static final ResourceLocation CHALLENGE = id("frost_titan_core_kill_get");

	private CoreDetonation() {}

	private static ResourceLocation id(final String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	static void submit(final ServerLevel level, final UUID core, final Vec3 origin, final Entity attacker) {
		Chain chain = ACTIVE.get();
		if (chain != null) {
			chain.enqueue(new Burst(level, core, origin, attacker));
			return;
		}
		chain = new Chain();
		ACTIVE.set(chain);
		try {
			chain.enqueue(new Burst(level, core, origin, attacker));
			while (!chain.pending.isEmpty()) detonate(chain.pending.removeFirst());
			ThermalShockReforged.LOGGER.debug("Flare core detonation chain completed: cores={}", chain.seen.size());
		} finally {
			ACTIVE.remove();
		}
	}

	private static void detonate(final Burst burst) {
		final ServerLevel level = burst.level();
		final Vec3 origin = burst.origin();
		// Every burst, chained ones included, carries the first attacker, because a core's die
		// passes on the killer from the damage source.
		final DamageSource source = new DamageSource(
				level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS),
				burst.attacker()
		);
		level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), origin.x, origin.y, origin.z, 1, 0.001D, 0.001D, 0.001D, 0.0D);
		// Inner blast: 7 damage to every entity within the 3-block box, nearest first.
		for (final Entity target : targets(level, origin, 3.0D)) {
			target.hurt(source, 7.0F);
			// The challenge is granted only when the hit leaves a frost titan's death committed,
			// the block under the origin is air and the attacker is a server player; every
			// remaining criterion is then awarded.
			if (target instanceof final LivingEntity living
					&& BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).equals(FROST_TITAN)
					&& ((LivingDeathStateAccess) living).thermalShockReforged$isDeathCommitted()
					&& level.isEmptyBlock(BlockPos.containing(origin.x, origin.y - 1.0D, origin.z))
					&& burst.attacker() instanceof final ServerPlayer player) {
				final AdvancementHolder advancement = player.server.getAdvancements().get(CHALLENGE);
				if (advancement != null) {
					final AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
					if (!progress.isDone())
						for (final String criterion : progress.getRemainingCriteria()) player.getAdvancements().award(advancement, criterion);
				}
			}
		}
		// Outer blast: entities under water within 12 blocks take 10 more, so one under water near
		// the core is hit by both blasts.
		for (final Entity target : targets(level, origin, 12.0D)) if (target.isUnderWater()) target.hurt(source, 10.0F);
	}

	private static List<Entity> targets(final ServerLevel level, final Vec3 origin, final double radius) {
		// The area is a cube of side 2 × radius around the origin, not a sphere, so corner
		// entities lie farther than radius away.
		final List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(origin, origin).inflate(radius), entity -> true);
		// Sorting by distance sets the order in which nearby cores die and therefore the order
		// their bursts join the queue.
		targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
		return targets;
	}

	private record Burst(ServerLevel level, UUID core, Vec3 origin, Entity attacker) {}

	private static final class Chain {
		private final Set<UUID> seen = new HashSet<>();
		private final ArrayDeque<Burst> pending = new ArrayDeque<>();

		private void enqueue(final Burst burst) {
			// A core already seen in this chain is dropped, so it cannot detonate twice.
			if (this.seen.add(burst.core())) this.pending.addLast(burst);
		}
	}
}
