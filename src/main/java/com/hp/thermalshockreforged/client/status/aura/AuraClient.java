/*
 * Sets up aura visuals on the client. It registers the bloomer aura particle and keeps the
 * damaging aura effect out of the player's effect displays.
 */
package com.hp.thermalshockreforged.client.status.aura;

import com.hp.thermalshockreforged.content.status.aura.AuraContent;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class AuraClient {
    private AuraClient() {
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // The provider constructor reference receives the sprite set that the event loads for
        // BLOOMER_AURA.
        event.registerSpriteSet(AuraContent.BLOOMER_AURA.get(), BloomerAuraParticle.Provider::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // DAMAGING_AURA is hidden both in the inventory and in the in-game effect display.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance instance) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance instance) {
                return false;
            }

            // Returning false means this extension does no custom drawing of the effect's
            // inventory text.
            @Override
            public boolean renderInventoryText(
                    MobEffectInstance instance,
                    EffectRenderingInventoryScreen<?> screen,
                    GuiGraphics graphics,
                    int x,
                    int y,
                    int blitOffset
            ) {
                return false;
            }
        }, AuraContent.DAMAGING_AURA);
    }
}
