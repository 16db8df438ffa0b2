// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput: only the members this mod calls.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
