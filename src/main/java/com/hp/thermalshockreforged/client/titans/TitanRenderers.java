/*
 * Registers one GeckoLib renderer for the skeletal, frost and mantle titan entity types, all drawn
 * through a shared model. The model picks its geometry and animation files from the entity's kind
 * and its texture from the entity, then turns the head bone toward where the entity looks. Each
 * render scales the titan to 1.6 times its model size. A render layer adds a full-bright glow
 * pass, but only for the mantle kind.
 */
package com.hp.thermalshockreforged.client.titans;

import com.hp.thermalshockreforged.entity.titans.SkeletalTitanEntity;
import com.hp.thermalshockreforged.entity.titans.TitanContent;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class TitanRenderers {
    /**
     * All three types reuse the same Renderer constructor. They differ only through each entity's
     * kind and texture.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(TitanContent.SKELETITAN.get(), Renderer::new);
        event.registerEntityRenderer(TitanContent.FROST_TITAN.get(), Renderer::new);
        event.registerEntityRenderer(TitanContent.MANTLETITAN.get(), Renderer::new);
    }

    /**
     * Builds ids in the thermal_shock_reforged namespace for models, textures and animations.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<SkeletalTitanEntity> {
        private String modelName(SkeletalTitanEntity entity) {
            // Only FROST gets its own geometry and animation. Every other kind, mantle included,
            // uses the skeletitan files, so a mantle titan loads geo/skeletitan.geo.json.
            return entity.kind() == SkeletalTitanEntity.Kind.FROST ? "frosttitan" : "skeletitan";
        }

        @Override
        public ResourceLocation getModelResource(SkeletalTitanEntity entity) {
            return resource("geo/" + modelName(entity) + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(SkeletalTitanEntity entity) {
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(SkeletalTitanEntity entity) {
            return resource("animations/" + modelName(entity) + ".animation.json");
        }

        @Override
        public void setCustomAnimations(
                SkeletalTitanEntity entity,
                long instanceId,
                AnimationState<SkeletalTitanEntity> state
        ) {
            // The normal animations run first, so the head angles set below take over that bone
            // for the frame. A missing bone or missing model data leaves the head as animated.
            super.setCustomAnimations(entity, instanceId, state);
            GeoBone head = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // Degrees from the model data become radians; a net head yaw of 30 becomes about
                // 0.524.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<SkeletalTitanEntity> {
        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            shadowRadius = 0.8F;
            // The glow layer is attached to every titan renderer and decides for each entity
            // whether to draw.
            addRenderLayer(new Glow(this));
        }

        @Override
        public RenderType getRenderType(
                SkeletalTitanEntity entity,
                ResourceLocation texture,
                MultiBufferSource buffers,
                float partialTick
        ) {
            // Translucent so that alpha in the titan textures is blended.
            return RenderType.entityTranslucent(texture);
        }

        @Override
        public void preRender(
                PoseStack pose,
                SkeletalTitanEntity animatable,
                BakedGeoModel model,
                MultiBufferSource buffers,
                VertexConsumer buffer,
                boolean isReRender,
                float partialTick,
                int packedLight,
                int packedOverlay,
                int color
        ) {
            // Set on every frame before super.preRender, which reads these scale fields for this
            // render.
            scaleWidth = 1.6F;
            scaleHeight = 1.6F;
            super.preRender(pose, animatable, model, buffers, buffer, isReRender, partialTick, packedLight, packedOverlay, color);
        }
    }

    private static final class Glow extends GeoRenderLayer<SkeletalTitanEntity> {
        private Glow(Renderer renderer) {
            super(renderer);
        }

        @Override
        public void render(
                PoseStack pose,
                SkeletalTitanEntity entity,
                BakedGeoModel model,
                RenderType type,
                MultiBufferSource buffers,
                VertexConsumer buffer,
                float partialTick,
                int packedLight,
                int packedOverlay
        ) {
            // Titans of any kind other than mantle skip the layer, so they get no glow pass.
            if (entity.kind() != SkeletalTitanEntity.Kind.MANTLE) {
                return;
            }
            // The eyes render type draws the glow texture at full brightness whatever the world
            // light is.
            RenderType glow = RenderType.eyes(resource("textures/entities/mantletitanglow.png"));
            // Draws the same baked model and pose a second time with the glow type. No overlay and
            // the 0xFFFFFFFF colour keep this pass untinted.
            getRenderer().reRender(
                    model,
                    pose,
                    buffers,
                    entity,
                    glow,
                    buffers.getBuffer(glow),
                    partialTick,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    0xFFFFFFFF
            );
        }
    }

    private TitanRenderers() {
    }
}
