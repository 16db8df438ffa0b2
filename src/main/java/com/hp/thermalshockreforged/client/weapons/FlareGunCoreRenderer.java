/*
 * Renders the flare gun core entity with a GeckoLib model, using one geometry file and one
 * animation file. The texture is chosen per entity from its texture() name. A translucent render
 * type lets the texture's alpha blend.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class FlareGunCoreRenderer extends GeoEntityRenderer<FlareGunCoreEntity> {
    public FlareGunCoreRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.3F;
    }

    @Override
    public RenderType getRenderType(FlareGunCoreEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    /**
     * A maximum death rotation of zero keeps the model upright while the entity dies, instead of
     * tipping it over.
     */
    @Override
    protected float getDeathMaxRotation(FlareGunCoreEntity entity) {
        return 0;
    }

    private static final class Model extends GeoModel<FlareGunCoreEntity> {
        public ResourceLocation getModelResource(FlareGunCoreEntity entity) {
            return resource("geo/flare_gun_core.geo.json");
        }

        public ResourceLocation getTextureResource(FlareGunCoreEntity entity) {
            // The file name comes from the entity, so a texture() of "x" resolves to
            // textures/entities/x.png.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        public ResourceLocation getAnimationResource(FlareGunCoreEntity entity) {
            return resource("animations/flare_gun_core.animation.json");
        }
    }

    /**
     * All three model paths resolve under the thermal_shock_reforged namespace.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
