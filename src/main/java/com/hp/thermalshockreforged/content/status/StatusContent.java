/*
 * Declares the mod's status content as deferred registry entries and wires it up. Four deferred
 * registers, all in the thermal_shock_reforged namespace, hold effects, items, potions and
 * particles. Each static holder field is created when the class initializes, so every entry is
 * queued before register runs. register attaches the four registers to the mod bus, which builds
 * the entries from their suppliers, then adds the heal, damage and infection handlers to the
 * NeoForge game bus.
 */
package com.hp.thermalshockreforged.content.status;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Status effects, items, potions and particles, and their event hooks.
 */
public final class StatusContent {

    /**
     * Suppliers given to these registers run later, when the registry is built, not when the
     * fields are initialized.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");
    /**
     * The only register exposed publicly; the others are reachable only through register below.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(Registries.POTION, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<MobEffect, MobEffect> PARRYING = EFFECTS.register("parrying",
            () -> new PlayerStatusEffect(MobEffectCategory.BENEFICIAL, -1,
                    PlayerStatusEffect.Action.NONE, false));
    /**
     * Built the same way as PARRYING except for the last flag.
     */
    public static final DeferredHolder<MobEffect, MobEffect> KNIGHTS_EDGE_CHARGE = EFFECTS.register(
            "knights_edge_charge", () -> new PlayerStatusEffect(MobEffectCategory.BENEFICIAL, -1,
                    PlayerStatusEffect.Action.NONE, true));
    public static final DeferredHolder<MobEffect, MobEffect> INFECTED = EFFECTS.register("infected",
            InfectedEffect::new);
    /**
     * STUNNED and TREMORS share ControlEffect and differ only in the constructor flag.
     */
    public static final DeferredHolder<MobEffect, MobEffect> STUNNED = EFFECTS.register("stunned",
            () -> new ControlEffect(false));
    public static final DeferredHolder<MobEffect, MobEffect> TREMORS = EFFECTS.register("tremors",
            () -> new ControlEffect(true));
    /**
     * Both blood particles pass true to SimpleParticleType, the vanilla flag that keeps them shown
     * even at reduced particle settings.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_SPIRAL = PARTICLES.register(
            "blood_spiral", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_ATTACK = PARTICLES.register(
            "blood_attack", () -> new SimpleParticleType(true));

    /**
     * Frostbite is only declared here; StatusEvents.onHeal checks for it and cancels healing.
     */
    public static final DeferredHolder<MobEffect, MobEffect> FROSTBITE = EFFECTS.register(
            "frostbite", () -> new PlayerStatusEffect(MobEffectCategory.HARMFUL, 0xFF328CFF,
                    PlayerStatusEffect.Action.NONE, false));

    public static final DeferredHolder<MobEffect, MobEffect> COCOA_EFFECT = EFFECTS.register(
            "cocoa_effect", () -> new PlayerStatusEffect(MobEffectCategory.BENEFICIAL, 0xFFE27767,
                    PlayerStatusEffect.Action.WARM, true));
    /**
     * ANTITOXIN_EFFECT and PURIFIED use the same ANTITOXIN action and flag and differ only in id
     * and color argument.
     */
    public static final DeferredHolder<MobEffect, MobEffect> ANTITOXIN_EFFECT = EFFECTS.register(
            "antitoxin_effect", () -> new PlayerStatusEffect(MobEffectCategory.BENEFICIAL, 0xFFFF0099,
                    PlayerStatusEffect.Action.ANTITOXIN, true));
    public static final DeferredHolder<MobEffect, MobEffect> PURIFIED = EFFECTS.register(
            "purified", () -> new PlayerStatusEffect(MobEffectCategory.BENEFICIAL, 0xFF33FF00,
                    PlayerStatusEffect.Action.ANTITOXIN, true));

    /**
     * StatusEvents.onDamage passes half of a hit on an entity holding this effect to other holders
     * nearby.
     */
    public static final DeferredHolder<MobEffect, MobEffect> ELECTRIFIED = EFFECTS.register(
            "electrified", () -> new PlayerStatusEffect(MobEffectCategory.HARMFUL, 0xFF33FFFF,
                    PlayerStatusEffect.Action.NONE, true));
    public static final DeferredItem<Item> COCOA = ITEMS.register("cocoa", CocoaItem::new);
    public static final DeferredItem<Item> PANACEA = ITEMS.register("panacea", PanaceaItem::new);
    /**
     * The potion supplier reads the ELECTRIFIED holder declared above. MobEffectInstance takes its
     * duration in ticks, so 18 * 20 = 360 ticks is 18 seconds; amplifier 1 shows in game as level
     * II.
     */
    public static final DeferredHolder<Potion, Potion> ELECTRIFYING = POTIONS.register(
            "electrifying", () -> new Potion(new MobEffectInstance(ELECTRIFIED, 18 * 20, 1)));

    private StatusContent() {}

    /**
     * Registers the status registries and the heal, damage and infection hooks.
     *
     * @param bus the mod event bus
     */
    public static void register(IEventBus bus) {
        // Each deferred register must be attached to the mod bus once, or its entries are never
        // created.
        EFFECTS.register(bus);
        ITEMS.register(bus);
        POTIONS.register(bus);
        PARTICLES.register(bus);
        // These handlers go on the game bus, not on the mod bus passed in; addListener takes the
        // event type from each method's parameter.
        NeoForge.EVENT_BUS.addListener(StatusEvents::onHeal);
        NeoForge.EVENT_BUS.addListener(StatusEvents::onDamage);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::tick);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::leave);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::join);
    }
}
