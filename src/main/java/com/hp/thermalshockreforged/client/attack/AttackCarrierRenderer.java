/*
 * The renderer for attack carrier entities reuses the vanilla cod model and the zerkglow texture,
 * with no shadow. It reports the body as not visible for every entity, so the cod model is not
 * drawn as an ordinary visible body.
 */
package com.hp.thermalshockreforged.client.attack;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import net.minecraft.client.model.CodModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class AttackCarrierRenderer<T extends AttackCarrierBody> extends MobRenderer<T, CodModel<T>> {
    public AttackCarrierRenderer(EntityRendererProvider.Context context) {
        // The final argument is the shadow radius, so these entities cast no shadow.
        super(context, new CodModel<>(context.bakeLayer(ModelLayers.COD)), 0);
        ThermalShockReforged.LOGGER.debug("Attack carrier renderer initialized with legacy Cod model and zero shadow");
    }

    @Override public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/zerkglow.png");
    }

    /**
     * Returns false for every entity regardless of its state.
     */
    @Override protected boolean isBodyVisible(T entity) { return false; }
}
