/*
 * Sets up status visuals on the client. It ties two particle types to InfectionParticle providers,
 * each with its own effect path, and controls where several mob effects are shown. Effects listed
 * in one registerMobEffect call share one extension object.
 */
package com.hp.thermalshockreforged.client.status;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class StatusClient {
    private StatusClient() {
    }

    /**
     * Both particle types use the same particle class and differ only in the effect path given to
     * the provider; for example, BLOOD_ATTACK plays the effect named bloodattack.
     */
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(StatusContent.BLOOD_SPIRAL.get(),
                sprites -> new InfectionParticle.Provider(sprites, "bloodspiral"));
        event.registerSpriteSet(StatusContent.BLOOD_ATTACK.get(),
                sprites -> new InfectionParticle.Provider(sprites, "bloodattack"));
    }

    public static void register(RegisterClientExtensionsEvent event) {
        // These four effects are hidden both in the inventory list and in the on-screen effect
        // display.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance instance) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance instance) {
                return false;
            }
        }, StatusContent.TREMORS, StatusContent.PARRYING, WeaponContent.SICKLE_WOUND,
                WeaponContent.LITEPRISM_BUILDUP);
        // KNIGHTS_EDGE_CHARGE is hidden only in the inventory, so it still shows in the in-game
        // display. FROSTBITE below is the reverse.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance instance) {
                return false;
            }
        }, StatusContent.KNIGHTS_EDGE_CHARGE);
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInGui(MobEffectInstance instance) {
                return false;
            }
        }, StatusContent.FROSTBITE);
    }
}
