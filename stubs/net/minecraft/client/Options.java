// Stand-in for Minecraft's net.minecraft.client.Options: only the members this mod calls.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
