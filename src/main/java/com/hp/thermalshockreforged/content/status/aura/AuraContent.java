package com.hp.thermalshockreforged.content.status.aura;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry owner for the shared aura mob effect and its particle.
 */
public final class AuraContent {
    /**
     * This is a second register for the same registry and namespace as StatusContent. Its ids must
     * stay distinct from the ones registered there.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<MobEffect, MobEffect> DAMAGING_AURA =
            EFFECTS.register("damaging_aura", DamagingAuraEffect::new);
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOMER_AURA =
            PARTICLES.register("bloomer_aura", () -> new SimpleParticleType(true));

    private AuraContent() {}

    /**
     * Registers the damaging-aura effect and the bloomer aura particle.
     *
     * @param bus the mod event bus
     */
    public static void register(IEventBus bus) {
        // Without this call the holders never bind, and DAMAGING_AURA.get() and BLOOMER_AURA.get()
        // fail inside applyEffectTick.
        EFFECTS.register(bus);
        PARTICLES.register(bus);
    }
}
