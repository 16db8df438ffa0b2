// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a data-driven world structure (only looked up by key here).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
