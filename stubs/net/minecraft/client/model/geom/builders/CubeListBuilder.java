// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ) {
        return addBox(originX, originY, originZ, dimensionX, dimensionY, dimensionZ, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ,
            CubeDeformation deformation) {
        // Stores the grown corners at once and no UVs; Minecraft keeps a cube definition and
        // computes each face's UVs from the offset and texture size at bake time.
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs,
                originX - deformation.growX, originY - deformation.growY, originZ - deformation.growZ,
                originX + dimensionX + deformation.growX, originY + dimensionY + deformation.growY,
                originZ + dimensionZ + deformation.growZ));
        return this;
    }

    public List<ModelPart.Cube> getCubes() {
        return List.copyOf(cubes);
    }
}
