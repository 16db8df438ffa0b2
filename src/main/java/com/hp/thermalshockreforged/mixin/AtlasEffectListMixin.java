/*
 * Redirects renderEffects in both the HUD and the inventory screen so they list the effects
 * returned by AtlasEffectDisplay.effects instead of the player's raw active effects. The rest of
 * the effect rendering is unchanged.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.content.atlas.AtlasEffectDisplay;

import java.util.Collection;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** The HUD's and the inventory screen's effect lists show the Atlas arrival shield as one Resistance entry. */
@Mixin({Gui.class, EffectRenderingInventoryScreen.class})
public abstract class AtlasEffectListMixin {
    // The descriptor must match LocalPlayer.getActiveEffects exactly. Every matching call inside
    // renderEffects, in both target classes, is replaced.
    @Redirect(method = "renderEffects", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getActiveEffects()Ljava/util/Collection;"))
    private Collection<MobEffectInstance> thermalShockReforged$atlasEffects(LocalPlayer player) {
        return AtlasEffectDisplay.effects(player);
    }
}
