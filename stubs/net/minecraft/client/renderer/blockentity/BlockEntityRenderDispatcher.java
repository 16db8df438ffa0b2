// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.blockentity;

/** Dispatches block entity rendering (draws nothing). */
public class BlockEntityRenderDispatcher {
}
