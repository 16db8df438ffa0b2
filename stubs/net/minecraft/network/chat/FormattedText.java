// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: only the members this mod and the stand-in call.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
