// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool: a jigsaw pool (with no generation, its elements are not kept).
package net.minecraft.world.level.levelgen.structure.pools;

public class StructureTemplatePool {
}
