/*
 * Renders the maiden entity with GeckoLib and gives the volley entity a renderer that draws
 * nothing. Model and animation paths are fixed. The texture path is rebuilt on every lookup from
 * the entity's texture() name, so individual maidens can show different skins. Drawing is
 * translucent and casts a 0.7 shadow.
 */
package com.hp.thermalshockreforged.client.maiden;

import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class MaidenRenderer extends GeoEntityRenderer<MaidenEntity> {
    public MaidenRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.7f;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MaidenContent.MAIDEN.get(), MaidenRenderer::new);
        // NoopRenderer draws nothing, so volley entities are invisible while still having the
        // renderer their type needs.
        event.registerEntityRenderer(MaidenContent.VOLLEY.get(), NoopRenderer::new);
    }

    @Override
    public RenderType getRenderType(
        MaidenEntity animatable,
        ResourceLocation texture,
        MultiBufferSource buffers,
        float partialTick
    ) {
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<MaidenEntity> {
        @Override
        public ResourceLocation getModelResource(MaidenEntity object) {
            return MaidenContent.id("geo/maiden.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(MaidenEntity entity) {
            return MaidenContent.id("animations/maiden.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(MaidenEntity object) {
            // For example, a texture() result of a resolves to textures/entities/a.png, passed
            // through MaidenContent.id.
            return MaidenContent.id("textures/entities/" + object.texture() + ".png");
        }
    }
}
