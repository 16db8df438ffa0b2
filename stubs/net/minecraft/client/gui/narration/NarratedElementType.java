// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratedElementType: only the members this mod calls.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
