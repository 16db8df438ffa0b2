// Stand-in for Minecraft's net.minecraft.client.gui.navigation.ScreenPosition: only the members this mod calls.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
