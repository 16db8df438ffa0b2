// Stand-in for Minecraft's net.minecraft.client.gui.Gui: only the members this mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The in-game HUD; keeps the action-bar message last set. */
public class Gui {
    private Component overlayMessageString;
    private boolean animateOverlayMessageColor;

    public void setOverlayMessage(Component component, boolean animateColor) {
        this.overlayMessageString = component;
        this.animateOverlayMessageColor = animateColor;
    }

    public Component getOverlayMessage() {
        return overlayMessageString;
    }
}
