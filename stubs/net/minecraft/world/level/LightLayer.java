// Stand-in for Minecraft's net.minecraft.world.level.LightLayer: only the members this mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
