/*
 * Holds server-side reactions to healing and damage, plus a visual helper. onHeal cancels every
 * heal on an entity with frostbite and plays a sound. onDamage relays half of a hit on an
 * electrified entity to other electrified entities within reach, in waves. The relay keeps its
 * running chain in a thread-local, so a damage event raised while the chain runs joins it instead
 * of starting its own loop.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * Event handlers for the frostbite and electrified status effects.
 */
public final class StatusEvents {

    /**
     * Null whenever no chain is running on this thread; only onDamage sets and clears it.
     */
    private static final ThreadLocal<Propagation> PROPAGATION = new ThreadLocal<>();

    private StatusEvents() {}

    /** Blocks healing while frostbite is active and plays its sound. */
    public static void onHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.hasEffect(StatusContent.FROSTBITE)) {
            return;
        }
        // The sound plays only on the server, but the cancel below happens on either side.
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(null, entity.blockPosition(),
            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thermal_shock_reforged:frostbitten")),
            SoundSource.AMBIENT, 1.0f, 1.0f);
        }
        
        event.setCanceled(true);
    }

    public static void playElectrifiedVisual(LivingEntity entity) {
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, entity.getX(), entity.getY(), entity.getZ(), 24, 1.0, 2.0, 1.0, 0.1);
            level.playSound(null, entity.blockPosition(),
            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thermal_shock_reforged:sparkhum")),
            SoundSource.NEUTRAL, 0.5f, 1.0f);
        }
    }

    /**
     * Passes half of an incoming hit on to nearby electrified entities.
     *
     * <p>A thread-local chain tracks every entity already reached, so each one is hit at most once
     * per chain and nested hits join the running chain instead of starting a new one.
     */
    public static void onDamage(PreArmorDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide || !entity.hasEffect(StatusContent.ELECTRIFIED)) {
            return;
        }

        float incomingDamage = event.getAmount();
        // NaN, infinite, zero and negative amounts start nothing, so a chain never spreads a
        // meaningless value.
        if (Float.isFinite(incomingDamage) && incomingDamage > 0.0f) {
            Propagation active = PROPAGATION.get();
            // Re-entry while a chain runs: the entity is marked as reached and gets at most one
            // queued pulse, carrying the amount this event reports. Returning here leaves the
            // outer loop to process that pulse.
            if (active != null) {
                active.visited.add(entity);
                if (active.queued.add(entity)) {
                    active.pending.addLast(new Pulse(entity, event.getSource(), incomingDamage));
                }
                return;
            }
            Propagation chain = new Propagation();
            chain.visited.add(entity);
            chain.queued.add(entity);
            chain.pending.addLast(new Pulse(entity, event.getSource(), incomingDamage));
            PROPAGATION.set(chain);
            try {
                // Pending is first-in first-out, so pulses spread in waves. Example: 10 damage to
                // A queues A, and nearby electrified B and C each take 5. If those hits come back
                // here, each queues a pulse that sends 2.5 onward to entities not yet reached.
                while (!chain.pending.isEmpty()) {
                    Pulse pulse = chain.pending.removeFirst();
                    LivingEntity origin = pulse.entity;
                    // The search box is a cube reaching 4 blocks from the origin on each axis, not
                    // a sphere; targets are hit nearest first.
                    for (LivingEntity target : origin.level().getEntitiesOfClass(LivingEntity.class,
                            new AABB(origin.position(), origin.position()).inflate(4.0),
                            candidate -> candidate != origin && !chain.visited.contains(candidate)
                                    && candidate.hasEffect(StatusContent.ELECTRIFIED)).stream()
                            .sorted(Comparator.comparingDouble(candidate ->
                                    candidate.distanceToSqr(origin.position())))
                            .toList()) {
                        // Checked again because visited can grow while this loop runs. Marking
                        // before hurt means any nested handling already sees the target as
                        // reached.
                        if (chain.visited.add(target)) {
                            target.hurt(pulse.source, pulse.damage / 2.0f);
                        }
                    }
                }
            } finally {
                // Cleared even on an exception. A stale chain would make later hits on this thread
                // only queue pulses that nothing processes.
                PROPAGATION.remove();
            }
        }
    }

    /**
     * visited holds every entity reached, so none is hit twice; queued holds entities that already
     * have a pulse, so none spreads twice.
     */
    private static final class Propagation {
        private final Set<LivingEntity> visited = new HashSet<>();
        private final Set<LivingEntity> queued = new HashSet<>();
        private final ArrayDeque<Pulse> pending = new ArrayDeque<>();
    }

    private record Pulse(LivingEntity entity, DamageSource source, float damage) {}
}
