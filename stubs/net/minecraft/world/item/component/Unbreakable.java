// Stand-in for Minecraft's net.minecraft.world.item.component.Unbreakable: the unbreakable item component.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
