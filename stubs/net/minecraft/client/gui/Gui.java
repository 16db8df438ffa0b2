// Stand-in for Minecraft's net.minecraft.client.gui.Gui: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/** The in-game HUD; keeps the action-bar message last set and the effects it listed when last drawn. */
public class Gui {
    private Component overlayMessageString;
    private boolean animateOverlayMessageColor;
    private Collection<MobEffectInstance> listedEffects = List.of();

    /** Draws the HUD: here only its effect list is gathered. */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        renderEffects(guiGraphics, deltaTracker);
    }

    protected void renderEffects(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        listedEffects = List.copyOf(Minecraft.getInstance().player.getActiveEffects());
    }

    public Collection<MobEffectInstance> getListedEffects() {
        return listedEffects;
    }

    public void setOverlayMessage(Component component, boolean animateColor) {
        this.overlayMessageString = component;
        this.animateOverlayMessageColor = animateColor;
    }

    public Component getOverlayMessage() {
        return overlayMessageString;
    }
}
