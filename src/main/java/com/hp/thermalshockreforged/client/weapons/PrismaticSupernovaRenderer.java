/*
 * Draws the prismatic supernova entity with GeckoLib in two passes. The first is a translucent
 * pass whose texture is chosen per entity. The second is a glow pass that redraws the same baked
 * model with one fixed texture under the emissive eyes render type. The nested Model supplies
 * shared geometry and animation files and builds the texture path from the entity's texture()
 * name. The Glow layer is added in the constructor, so it runs after the base pass on every frame.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class PrismaticSupernovaRenderer extends GeoEntityRenderer<PrismaticSupernovaEntity> {
    public PrismaticSupernovaRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // Render layers run after the main model draw, so the glow is laid over the translucent
        // body.
        addRenderLayer(new Glow(this));
    }

    @Override
    public RenderType getRenderType(PrismaticSupernovaEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
        // Translucent rather than cutout, so alpha in the texture blends instead of being clipped.
        return RenderType.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(PrismaticSupernovaEntity entity) {
        // Zero stops GeckoLib from tipping the model sideways while the entity's death time runs.
        return 0;
    }

    private static final class Model extends GeoModel<PrismaticSupernovaEntity> {
        public ResourceLocation getModelResource(PrismaticSupernovaEntity entity) {
            return resource("geo/prism_vortex.geo.json");
        }

        public ResourceLocation getTextureResource(PrismaticSupernovaEntity entity) {
            // Example: if texture() returns "foo", the path becomes textures/entities/foo.png in
            // the mod namespace.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        public ResourceLocation getAnimationResource(PrismaticSupernovaEntity entity) {
            return resource("animations/prism_vortex.animation.json");
        }
    }

    private static final class Glow extends GeoRenderLayer<PrismaticSupernovaEntity> {
        private Glow(PrismaticSupernovaRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, PrismaticSupernovaEntity entity, BakedGeoModel bakedModel, RenderType renderType,
                MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // The glow texture is fixed and does not follow texture(). The eyes type draws it at
            // full brightness whatever the light level.
            RenderType glow = RenderType.eyes(resource("textures/entities/prism_supernova.png"));
            // Redraws the baked model with no hurt overlay and opaque white colour (ARGB
            // 0xFFFFFFFF), so the glow texture is not tinted.
            getRenderer().reRender(bakedModel, poseStack, bufferSource, entity, glow, bufferSource.getBuffer(glow),
                    partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
