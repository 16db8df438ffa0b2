// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DoubleBlockHalf: the values of a block state property.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
