// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation COD = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("cod"), "main");
}
