/*
 * Renders the Icidroviathan entity with GeckoLib, pairing fixed model and animation files with a
 * texture chosen per entity and a wide shadow. register hands the constructor reference to the
 * renderer event, so the game builds the renderer from its context, and that one renderer draws
 * every entity of the type.
 */
package com.hp.thermalshockreforged.client.icidroviathan;

import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanContent;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class IcidroviathanRenderer extends GeoEntityRenderer<IcidroviathanEntity> {
    public IcidroviathanRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Shadow radius in blocks; 2.0 gives a shadow two blocks across from the centre.
        this.shadowRadius = 2.0F;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IcidroviathanContent.ICIDROVIATHAN.get(), IcidroviathanRenderer::new);
    }

    @Override
    public RenderType getRenderType(IcidroviathanEntity entity, ResourceLocation texture,
            MultiBufferSource buffers, float partialTick) {
        // Translucent drawing lets texture alpha blend instead of rendering opaque.
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<IcidroviathanEntity> {
        private ResourceLocation id(String path) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
        }

        @Override
        public ResourceLocation getModelResource(IcidroviathanEntity entity) {
            return id("geo/icidroviathan.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(IcidroviathanEntity entity) {
            return id("animations/icidroviathan.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(IcidroviathanEntity entity) {
            // Asked on every lookup, so the texture can change while model and animation stay
            // fixed; a value of x maps to textures/entities/x.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }
}
