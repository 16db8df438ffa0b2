/*
 * Registers GeckoLib renderers for four monster types. Each renderer is built from an id, a shadow
 * radius and an optional glow texture id. The model loads its geometry and animation files from
 * the id once, but resolves the base texture per entity from entity.texture(). Magnetite and lil
 * jelly also turn their head bone toward the look direction. Rendering is translucent, and Sola is
 * scaled each frame by its visual scale. A glow id adds a layer that draws the same model a second
 * time with an eyes render type.
 */
package com.hp.thermalshockreforged.client.legacy;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.legacy.LegacyContent;
import com.hp.thermalshockreforged.entity.legacy.LilJellyEntity;
import com.hp.thermalshockreforged.entity.legacy.SolaEntity;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteEntity;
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

public final class LegacyMonsterRenderers {
    private LegacyMonsterRenderers() {}

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LegacyContent.SOLA.get(), ctx -> new Renderer(ctx,"sola",0.3F,"sola"));
        event.registerEntityRenderer(MagnetiteContent.MAGNETITE.get(), ctx -> new Renderer(ctx,"magnetite",0.5F,"magnetite_glow"));
        event.registerEntityRenderer(LegacyContent.SPECTRE.get(), ctx -> new Renderer(ctx,"specter",0.5F,"specter"));
        // A null glow id means no glow layer is added.
        event.registerEntityRenderer(LegacyContent.LIL_JELLY.get(), ctx -> new Renderer(ctx,"liljelly",0.2F,null));
    }

    private static final class Model extends GeoModel<AnimatedMonsterEntity> {
        private final ResourceLocation model, animation;

        private Model(String id) {
            // Model and animation paths are fixed when the renderer is built, one pair per
            // registered type.
            this.model = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","geo/"+id+".geo.json");
            this.animation = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","animations/"+id+".animation.json");
        }

        @Override public ResourceLocation getModelResource(AnimatedMonsterEntity entity) { return model; }

        @Override public ResourceLocation getTextureResource(AnimatedMonsterEntity entity) {
            // The texture is resolved on each call, so entities of one type can show different
            // skins.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/"+entity.texture()+".png");
        }

        @Override public ResourceLocation getAnimationResource(AnimatedMonsterEntity entity) { return animation; }

        @Override
        public void setCustomAnimations(AnimatedMonsterEntity entity, long instanceId, AnimationState<AnimatedMonsterEntity> state) {
            super.setCustomAnimations(entity, instanceId, state);
            // Other entity types keep only their keyframed animation.
            if (!(entity instanceof MagnetiteEntity || entity instanceof LilJellyEntity)) return;
            GeoBone head = getAnimationProcessor().getBone("head");
            EntityModelData model = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // The bone can be absent from a geometry file, and the model data can be missing from
            // the state, so either case skips the head turn.
            if (head != null && model != null) {
                // Entity look angles are in degrees. Pitch maps to the X rotation and net head yaw
                // to the Y rotation.
                head.setRotX(model.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(model.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<AnimatedMonsterEntity> {
        private Renderer(EntityRendererProvider.Context ctx, String id, float shadow, String glow) {
            super(ctx, new Model(id));
            this.shadowRadius = shadow;
            if (glow != null) addRenderLayer(new Glow(this,glow));
        }

        @Override public RenderType getRenderType(AnimatedMonsterEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            // The translucent type blends texture alpha instead of cutting it out.
            return RenderType.entityTranslucent(texture);
        }

        @Override
        public void preRender(PoseStack poseStack, AnimatedMonsterEntity entity, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean renderEvent, float partialTick, int packedLight, int packedOverlay, int color) {
            // The scale fields are reassigned before delegating, on every frame, so each draw uses
            // the current entity's scale. Entities that are not Sola get 1.
            float scale = entity instanceof SolaEntity sola ? sola.visualScale() : 1F;
            this.scaleWidth = scale; this.scaleHeight = scale;
            super.preRender(poseStack, entity, model, buffers, buffer, renderEvent, partialTick, packedLight, packedOverlay, color);
        }
    }

    private static final class Glow extends GeoRenderLayer<AnimatedMonsterEntity> {
        private final ResourceLocation texture;
        private Glow(Renderer renderer, String id) {
            super(renderer);
            this.texture = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/"+id+".png");
        }

        @Override
        public void render(PoseStack poseStack, AnimatedMonsterEntity entity, BakedGeoModel model, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // The eyes type draws the glow texture full-bright over the base pass. NO_OVERLAY
            // keeps hurt and white flash tints off the glow, and a color of -1 is opaque white.
            RenderType glow = RenderType.eyes(texture);
            getRenderer().reRender(model, poseStack, buffers, entity, glow, buffers.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
