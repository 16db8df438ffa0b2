/*
 * Draws the Sentrarius entity with GeckoLib: register hands the game a constructor reference for
 * the SENTRARIUS type, and each renderer built from it pairs fixed geometry and animation files
 * with a texture chosen from the entity's texture() value. Rendering uses a translucent render
 * type, so the texture's alpha is blended rather than cut out.
 */
package com.hp.thermalshockreforged.client.sentrarius;

import com.hp.thermalshockreforged.entity.sentrarius.SentrariusContent;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class SentrariusRenderer extends GeoEntityRenderer<SentrariusEntity> {
    public SentrariusRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Radius in blocks of the ground shadow drawn under the entity; 0.5 gives a shadow about
        // one block across.
        shadowRadius = 0.5F;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SentrariusContent.SENTRARIUS.get(), SentrariusRenderer::new);
    }

    @Override
    public RenderType getRenderType(SentrariusEntity animatable, ResourceLocation texture,
            MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<SentrariusEntity> {
        @Override
        public ResourceLocation getModelResource(SentrariusEntity animatable) {
            return SentrariusContent.id("geo/sentarius.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(SentrariusEntity animatable) {
            return SentrariusContent.id("animations/sentarius.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(SentrariusEntity animatable) {
            // The texture name is read from the entity on each lookup, so a change in texture()
            // switches the skin on a later frame; a value of "a" maps to textures/entities/a.png.
            return SentrariusContent.id("textures/entities/" + animatable.texture() + ".png");
        }
    }
}
