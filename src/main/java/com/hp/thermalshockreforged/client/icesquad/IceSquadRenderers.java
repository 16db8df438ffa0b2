/*
 * Registers the grunt's GeckoLib renderer and the renderers for the squad's projectiles. The grunt
 * path matches the bastion one: a Model picks its geometry and animation files by id, asks the
 * entity for its texture, and turns the head bone to the entity's look angles. The Glow layer
 * re-renders the model with an emissive texture. The three thrown projectiles use the vanilla item
 * sprite renderer, while the gunner bullet uses ShardRenderer.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrogruntEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class IceSquadRenderers {
    private IceSquadRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IceSquadContent.GRUNT.get(),
                context -> new Renderer(context, "icidrosentinel", "head", 0.9F, 0.5F, "gruntglow"));
        // ThrownItemRenderer draws these entities as their item sprite facing the camera.
        event.registerEntityRenderer(IceSquadContent.STRIDER_ATTACK.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(IceSquadContent.CRYONIC_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(IceSquadContent.ALT_CRYONIC_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(IceSquadContent.GUNNER_BULLET.get(), ShardRenderer::new);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<IcidrogruntEntity> {
        private final String id;
        private final String bone;

        private Model(String id, String bone) {
            this.id = id;
            this.bone = bone;
        }

        @Override
        public ResourceLocation getModelResource(IcidrogruntEntity grunt) {
            return resource("geo/" + this.id + ".geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(IcidrogruntEntity grunt) {
            return resource("animations/" + this.id + ".animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(IcidrogruntEntity grunt) {
            // The texture name comes from the entity on each lookup, so it can change while the
            // model and animation files stay fixed by id.
            return resource("textures/entities/" + grunt.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(IcidrogruntEntity grunt, long instanceId,
                                        AnimationState<IcidrogruntEntity> state) {
            // The base animations are applied before the head override, so the look angles win on
            // that bone.
            super.setCustomAnimations(grunt, instanceId, state);
            if (this.bone == null) {
                return;
            }

            GeoBone head = this.getAnimationProcessor().getBone(this.bone);
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // The rotation is skipped when the model has no bone with that name or no entity model
            // data is attached.
            if (head != null && data != null) {
                head.setRotX(data.headPitch() * (float) (Math.PI / 180.0));
                head.setRotY(data.netHeadYaw() * (float) (Math.PI / 180.0));
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<IcidrogruntEntity> {
        private Renderer(EntityRendererProvider.Context context, String id, String bone,
                         float scale, float shadow, String glowTexture) {
            super(context, new Model(id, bone));
            this.withScale(scale);
            this.shadowRadius = shadow;

            if (glowTexture != null) {
                // The layer is only added for a non-null name, so no glow texture path is ever
                // built from null.
                this.addRenderLayer(new Glow(this, glowTexture));
            }
        }

        @Override
        public RenderType getRenderType(IcidrogruntEntity grunt, ResourceLocation texture,
                                        MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow extends GeoRenderLayer<IcidrogruntEntity> {
        private final ResourceLocation texture;

        private Glow(GeoRenderer<IcidrogruntEntity> renderer, String glowTexture) {
            super(renderer);
            this.texture = resource("textures/entities/" + glowTexture + ".png");
        }

        @Override
        public void render(PoseStack poseStack, IcidrogruntEntity grunt, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource buffers, VertexConsumer consumer,
                           float partialTick, int light, int overlay) {
            // The eyes render type draws the glow texture without world lighting, so it stands out
            // in the dark.
            RenderType glowType = RenderType.eyes(this.texture);
            this.getRenderer().reRender(model, poseStack, buffers, grunt, glowType,
                    buffers.getBuffer(glowType), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
