/*
 * Draws the err field entity with the vanilla cod model and one fixed texture, and it casts no
 * shadow. It reports the body as not visible, so the cod model is not drawn as a normal body.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.ErrFieldEntity;

import net.minecraft.client.model.CodModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class ErrFieldRenderer extends MobRenderer<ErrFieldEntity, CodModel<ErrFieldEntity>> {
    public ErrFieldRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, and zero gives no shadow.
        super(context, new CodModel<>(context.bakeLayer(ModelLayers.COD)), 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(ErrFieldEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/zerkglow.png");
    }

    @Override
    protected boolean isBodyVisible(ErrFieldEntity entity) {
        return false;
    }
}
