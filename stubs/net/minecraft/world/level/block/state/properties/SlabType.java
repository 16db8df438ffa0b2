// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.SlabType: the values of a block state property.
package net.minecraft.world.level.block.state.properties;

/**
 * toString gives TOP here; Minecraft's gives top.
 */
public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
