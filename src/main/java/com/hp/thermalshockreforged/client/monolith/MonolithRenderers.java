/*
 * Registers client renderers for the three monolith entity types. The active and dormant types
 * share one GeckoLib renderer that draws the monolith geometry and animation at 1.7× size with a
 * translucent texture chosen by each entity's texture(). Only the active type turns its head bone
 * toward where the entity is looking and adds a second glowing pass. The task type gets a renderer
 * that draws nothing.
 */
package com.hp.thermalshockreforged.client.monolith;

import com.hp.thermalshockreforged.entity.monolith.DormantMonolithEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithBaseEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithContent;
import com.hp.thermalshockreforged.entity.monolith.MonolithEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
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
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class MonolithRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference acts as a factory, so the game builds one renderer instance
        // per registered type from the supplied context.
        event.registerEntityRenderer(MonolithContent.ACTIVE.get(), ActiveRenderer::new);
        event.registerEntityRenderer(MonolithContent.DORMANT.get(), DormantRenderer::new);
        // NoopRenderer gives the task type a renderer without drawing anything for it.
        event.registerEntityRenderer(MonolithContent.TASK.get(), NoopRenderer::new);
    }

    private static ResourceLocation resource(String path) {
        return MonolithContent.id(path);
    }

    /**
     * Holds one GeckoLib model for both visible monolith types. The headTracking flag, fixed at
     * construction, decides whether setCustomAnimations turns the head bone after the keyframe
     * animation.
     */
    private static final class Model<T extends MonolithBaseEntity> extends GeoModel<T> {
        private final boolean headTracking;

        private Model(boolean headTracking) {
            this.headTracking = headTracking;
        }

        @Override
        public ResourceLocation getModelResource(T entity) {
            return resource("geo/monolith.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(T entity) {
            return resource("animations/monolith.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(T entity) {
            // The texture comes from the entity, so one model serves several looks; for example, a
            // texture() value of "foo" resolves to textures/entities/foo.png in the mod's
            // namespace.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(T entity, long instance, AnimationState<T> state) {
            // The base animation pass runs first, so the head rotation set below replaces whatever
            // rotation the keyframes gave that bone this frame.
            super.setCustomAnimations(entity, instance, state);
            if (!headTracking) return;
            GeoBone head = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Rotation is skipped if the geometry has no bone named "head" or the frame carries no
            // entity model data.
            if (head != null && data != null) {
                // Look angles arrive in degrees and bones take radians, so a 90° pitch becomes
                // about 1.571.
                head.setRotX(data.headPitch() * (float) (Math.PI / 180.0));
                head.setRotY(data.netHeadYaw() * (float) (Math.PI / 180.0));
            }
        }
    }

    private static class Renderer<T extends MonolithBaseEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, boolean headTracking) {
            super(context, new Model<>(headTracking));
            // The shadow radius applies before the 1.7 render scale is taken into account, since
            // the scale is set only per frame in preRender.
            shadowRadius = 0.5F;
        }

        @Override
        public RenderType getRenderType(T entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            // A translucent render type lets the texture's alpha channel blend with what is behind
            // it.
            return RenderType.entityTranslucent(texture);
        }

        @Override
        public void preRender(
                PoseStack pose, T entity, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer,
                boolean isReRender, float partialTick, int light, int overlay, int color) {
            // Both scale fields are set on every frame before delegating, so the base pre-render
            // pass sizes the model by 1.7 on each axis.
            scaleWidth = 1.7F;
            scaleHeight = 1.7F;
            super.preRender(pose, entity, model, buffers, buffer, isReRender, partialTick, light, overlay, color);
        }
    }

    private static final class ActiveRenderer extends Renderer<MonolithEntity> {
        private ActiveRenderer(EntityRendererProvider.Context context) {
            // This renderer turns head tracking on and attaches the glow layer, which re-renders
            // the same baked model after the main pass.
            super(context, true);
            addRenderLayer(new Glow(this));
        }

        @Override
        protected float getDeathMaxRotation(MonolithEntity entity) {
            // A zero maximum means the monolith does not tip over while its death animation plays.
            return 0.0F;
        }
    }

    private static final class DormantRenderer extends Renderer<DormantMonolithEntity> {
        private DormantRenderer(EntityRendererProvider.Context context) {
            // Head tracking is off here, so the dormant head keeps only its animated pose.
            super(context, false);
        }
    }

    private static final class Glow extends GeoRenderLayer<MonolithEntity> {
        private Glow(ActiveRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(
                PoseStack pose, MonolithEntity entity, BakedGeoModel model, RenderType type,
                MultiBufferSource buffers, VertexConsumer buffer, float partialTick, int light, int overlay) {
            // The eyes render type draws the glow texture at full brightness whatever the
            // surrounding light.
            RenderType glow = RenderType.eyes(resource("textures/entities/monolith25glow.png"));
            // Re-renders the already baked model with the glow buffer, using no hurt overlay and
            // colour -1, so every ARGB channel is set and the texture is not tinted.
            getRenderer().reRender(
                    model, pose, buffers, entity, glow,
                    buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }

    private MonolithRenderers() {
    }
}
