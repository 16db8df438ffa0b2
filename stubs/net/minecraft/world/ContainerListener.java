// Stand-in for Minecraft's net.minecraft.world.ContainerListener: only the members this mod calls.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
