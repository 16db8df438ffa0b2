/*
 * Adds elemental bonus damage and resistance to attack attempts on the server. Each of four
 * elements is detected from the attacker's entity type or held items, with pyro instead checking
 * the direct entity's type. The matches are collected into a bit mask. If the victim resists any
 * active element, the hit is canceled and replaced by 1 damage of a separate damage type.
 * Otherwise, each active element the victim is weak to adds a hit of 1.5 times the damage, with
 * sound and particle, and the direct entity is pushed back once. The class also registers three
 * hit particle types, and two more come from WeaponContent.
 */
package com.hp.thermalshockreforged.combat;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ElementalCombat {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_CRYO =
            PARTICLES.register("hit_cryo", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_PYRO =
            PARTICLES.register("hit_pyro", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_RESIST =
            PARTICLES.register("hit_resist", () -> new SimpleParticleType(true));

    /**
     * Cached because values() makes a new array on each call, and both loops in attack run on
     * every hit.
     */
    private static final Element[] ELEMENTS = Element.values();

    private ElementalCombat() {
    }

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
        // Lowest priority with canceled events excluded means this runs after normal-priority
        // listeners such as LegacyAttackRules and never sees an attempt they canceled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ElementalCombat::attack);
    }

    private static void attack(AttackAttemptEvent event) {
        LivingEntity victim = event.getEntity();
        Entity attacker = event.getSource().getEntity();
        Entity direct = event.getSource().getDirectEntity();
        float amount = event.getAmount();
        // Skips client copies, canceled events, hits with no causing entity, self-hits, and
        // amounts that are zero, negative, NaN or infinite.
        if (!(victim.level() instanceof ServerLevel level) || event.isCanceled()
                || attacker == null || attacker == victim || amount <= 0.0F || !Float.isFinite(amount)) {
            return;
        }

        // Bit mask of the elements carried by this attack, indexed by ordinal.
        int active = 0;
        boolean resisted = false;
        for (Element element : ELEMENTS) {
            if (element.matches(attacker, direct)) {
                // Bits follow ordinals, so cryo (0) together with ferro (2) gives 0b101 = 5.
                active |= 1 << element.ordinal();
                // Resisting any one active element is enough, even if the victim is weak to
                // another one on the same hit.
                if (victim.getType().is(element.resist)) {
                    resisted = true;
                }
            }
        }

        if (active == 0) {
            return;
        }

        // Both the resisted hit and the bonus hits use this damage type. The registry lookups
        // throw if the type is not registered.
        DamageSource secondary = new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));

        if (resisted) {
            // Canceling drops the original damage, so a resisted hit always deals exactly 1.
            event.setCanceled(true);
            victim.hurt(secondary, 1.0F);
            level.playSound(null, victim.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 1.0F, -1.0F);
            particle(level, victim, HIT_RESIST.get());
            return;
        }

        // Bonus damage needs a direct entity, because the recoil below pushes it. Attacks without
        // one stop after the resistance check.
        if (direct == null) {
            return;
        }

        boolean recoil = false;
        // The product is computed as a double and capped before the cast, so a very large amount
        // cannot become infinity. An amount of 4 gives 6.
        float bonus = (float) Math.min(Float.MAX_VALUE, amount * 1.5);
        for (Element element : ELEMENTS) {
            // Each qualifying element hurts separately, so a victim weak to two active elements
            // takes two bonus hits, two sets of sounds and two particles.
            if ((active & (1 << element.ordinal())) != 0 && victim.getType().is(element.weak) && !element.excluded(attacker)) {
                victim.hurt(secondary, bonus);
                level.playSound(null, victim.blockPosition(), element.sound, SoundSource.NEUTRAL, 0.4F, element.pitch);
                level.playSound(null, victim.blockPosition(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.NEUTRAL, 0.5F, 1.0F);
                particle(level, victim, element.particle.get());
                recoil = true;
            }
        }

        if (recoil) {
            // Recoil is applied once no matter how many elements triggered.
            recoilDirectSource(direct);
        }
    }

    private static void particle(ServerLevel level, LivingEntity victim, SimpleParticleType particle) {
        // A single particle at half the victim's height, with no spread or speed.
        level.sendParticles(particle, victim.getX(), victim.getY() + victim.getBbHeight() / 2.0F,
                victim.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Replaces the entity's velocity with its look vector scaled by -0.05 × (1 - knockback
     * resistance). Resistance 0.4 gives -0.03, and full resistance gives no push.
     */
    public static void recoilDirectSource(Entity direct) {
        double resistance = direct instanceof LivingEntity living
                ? living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0.0;
        // A non-finite attribute value counts as full resistance, so nothing happens.
        double multiplier = Double.isFinite(resistance) ? 1.0 - Math.clamp(resistance, 0.0, 1.0) : 0.0;
        if (multiplier <= 0.0) {
            return;
        }

        direct.setDeltaMovement(direct.getLookAngle().scale(-0.05 * multiplier));
        // Both flags mark the velocity change so the server sends the new motion to clients.
        direct.hasImpulse = true;
        direct.hurtMarked = true;
    }

    /**
     * Each element builds four tags in the mod namespace from its name. For example, "cryo" gives
     * item and entity tags cryo_type plus entity tags cryo_weak and cryo_resist.
     */
    private enum Element {
        CRYO("cryo", HIT_CRYO, SoundEvents.PLAYER_HURT_FREEZE, 1.0F),
        PYRO("pyro", HIT_PYRO, SoundEvents.ANVIL_PLACE, 3.0F),
        FERRO("ferro", WeaponContent.HIT_FERRO, SoundEvents.ANVIL_PLACE, 3.0F),
        CLORO("cloro", WeaponContent.HIT_CLORO, SoundEvents.GRASS_BREAK, 1.0F);

        private final TagKey<Item> items;
        private final TagKey<EntityType<?>> entities;
        private final TagKey<EntityType<?>> weak;
        private final TagKey<EntityType<?>> resist;
        private final Supplier<SimpleParticleType> particle;
        private final SoundEvent sound;
        private final float pitch;

        Element(String name, Supplier<SimpleParticleType> particle, SoundEvent sound, float pitch) {
            items = TagKey.create(Registries.ITEM, id(name + "_type"));
            entities = TagKey.create(Registries.ENTITY_TYPE, id(name + "_type"));
            weak = TagKey.create(Registries.ENTITY_TYPE, id(name + "_weak"));
            resist = TagKey.create(Registries.ENTITY_TYPE, id(name + "_resist"));
            this.particle = particle;
            this.sound = sound;
            this.pitch = pitch;
        }

        private boolean matches(Entity attacker, Entity direct) {
            if (this == PYRO && direct == null) {
                // Pyro needs a direct entity and reads its type from it. A pyro item held by the
                // attacker still counts, but only when a direct entity exists.
                return false;
            }

            Entity source = this == PYRO ? direct : attacker;
            return source.getType().is(entities)
                    || attacker instanceof LivingEntity living
                    && (living.getMainHandItem().is(items) || living.getOffhandItem().is(items));
        }

        private boolean excluded(Entity attacker) {
            if (!(attacker instanceof LivingEntity living)) {
                return false;
            }

            // These two weapons suppress only their own element's bonus hit. Resistance still
            // applies, because excluded is checked only in the bonus loop.
            return this == FERRO && living.getMainHandItem().is(WeaponContent.SHOCK_STICK.get())
                    || this == CLORO && living.getMainHandItem().is(WeaponContent.KNIGHTS_EDGE.get());
        }

        private static ResourceLocation id(String path) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
        }
    }
}
