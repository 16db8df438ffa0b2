/*
 * Registers a GeckoLib renderer for the strider entity type. It is built from three nested pieces:
 * a Model that maps an id to geo and animation files and asks each entity for its texture, a
 * Renderer that sets scale, shadow and translucent drawing, and an optional Glow layer. When an
 * entity is drawn, GeoEntityRenderer asks the Model for its resources and calls
 * setCustomAnimations after the animation pass. It then draws the base model and each added layer
 * in turn, and the Glow layer redraws the same baked model with an emissive texture.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;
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
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class StriderRenderers {
    private StriderRenderers() {
    }

    /**
     * The factory lambda runs once for each renderer context, so each Renderer gets its own Model.
     * The arguments give id icidrovehicle, which means geo/icidrovehicle.geo.json and
     * animations/icidrovehicle.animation.json. They also give no look bone, scale and shadow
     * radius 1.0, and glow texture textures/entities/striderglow.png.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IceSquadContent.STRIDER.get(), context ->
                new Renderer(context, "icidrovehicle", null, 1.0F, 1.0F, "striderglow"));
    }

    /**
     * All resources in these renderers live under the thermal_shock_reforged namespace; for
     * example, resource("geo/icidrovehicle.geo.json") gives
     * thermal_shock_reforged:geo/icidrovehicle.geo.json.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Model and animation paths depend only on the id fixed at construction. The texture is asked
     * of the entity on every lookup, so entities sharing this model can show different textures.
     */
    private static final class Model extends GeoModel<IcidrostriderEntity> {
        private final String id;
        /**
         * Name of the bone turned toward the look direction, or null to leave every bone as the
         * animation file sets it.
         */
        private final String bone;

        private Model(String id, String bone) {
            this.id = id;
            this.bone = bone;
        }

        @Override
        public ResourceLocation getModelResource(IcidrostriderEntity entity) {
            return resource("geo/" + this.id + ".geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(IcidrostriderEntity entity) {
            return resource("animations/" + this.id + ".animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(IcidrostriderEntity entity) {
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(IcidrostriderEntity entity, long instanceId,
                AnimationState<IcidrostriderEntity> state) {
            // The base handling runs first, so the look rotation set below lands on top of it for
            // this frame.
            super.setCustomAnimations(entity, instanceId, state);
            if (this.bone == null) {
                return;
            }
            // Turns the named bone to follow the entity's look direction (degrees to radians).
            GeoBone current = this.getAnimationProcessor().getBone(this.bone);
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // If no bone has that name or the state carries no entity data, nothing is set instead
            // of throwing. Example: a headPitch of 30 degrees becomes 30 * DEG_TO_RAD, about 0.524
            // radians.
            if (current != null && data != null) {
                current.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                current.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<IcidrostriderEntity> {
        private Renderer(EntityRendererProvider.Context context, String id, String bone,
                float scale, float shadow, String glow) {
            super(context, new Model(id, bone));
            this.withScale(scale);
            this.shadowRadius = shadow;
            // The glow layer is attached only when a glow texture name is given; the one
            // registration passes striderglow.
            if (glow != null) {
                this.addRenderLayer(new Glow(this, glow));
            }
        }

        @Override
        protected float getDeathMaxRotation(IcidrostriderEntity entity) {
            return 0.0F;
        }

        @Override
        public RenderType getRenderType(IcidrostriderEntity entity, ResourceLocation texture,
                MultiBufferSource buffers, float partialTick) {
            // A translucent render type lets alpha in the texture blend with what is behind it
            // instead of drawing opaque.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow extends GeoRenderLayer<IcidrostriderEntity> {
        private final ResourceLocation texture;

        private Glow(GeoRenderer<IcidrostriderEntity> renderer, String texture) {
            super(renderer);
            this.texture = resource("textures/entities/" + texture + ".png");
        }

        @Override
        public void render(PoseStack pose, IcidrostriderEntity entity, BakedGeoModel model,
                RenderType type, MultiBufferSource buffers, VertexConsumer vertices,
                float partialTick, int light, int overlay) {
            // The eyes render type draws at full brightness whatever light value is passed, so the
            // glow shows in the dark. NO_OVERLAY keeps the hurt tint off the glow, and colour -1
            // has every channel at full, leaving texture colours as they are.
            RenderType glow = RenderType.eyes(this.texture);
            this.getRenderer().reRender(model, pose, buffers, entity, glow,
                    buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
