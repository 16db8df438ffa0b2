// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: where a structure set may start, by its salt.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    private final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    public int salt() {
        return salt;
    }
}
