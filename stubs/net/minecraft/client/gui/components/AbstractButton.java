// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget that runs {@link #onPress()} when clicked or activated with Enter/Space. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible)
            return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // Silent here; Minecraft plays the click sound first.
            onPress();
            return true;
        }
        return false;
    }
}
