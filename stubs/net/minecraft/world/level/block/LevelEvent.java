// Stand-in for Minecraft's net.minecraft.world.level.block.LevelEvent: only the members this mod calls.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
