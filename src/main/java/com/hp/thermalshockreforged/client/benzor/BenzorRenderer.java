/*
 * A GeckoLib renderer for the Benzor draws its model translucent with a 2.2 shadow, and turns the
 * head bone to the entity's look direction. A Glow layer, added at construction, draws the same
 * baked model a second time with the benzorglow texture in the eyes render type. This gives the
 * glowing parts their own pass over the base model. The static register method hooks the renderer
 * to the Benzor entity type during renderer registration.
 */
package com.hp.thermalshockreforged.client.benzor;

import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;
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

/** GeckoLib renderer for the Benzor with an emissive glow layer. */
public final class BenzorRenderer extends GeoEntityRenderer<BenzorEntity> {
    public BenzorRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 2.2F;
        // Render layers run after the main model each frame, so the glow pass draws over the base
        // texture.
        addRenderLayer(new Glow(this));
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BenzorContent.BENZOR.get(), BenzorRenderer::new);
    }

    @Override public RenderType getRenderType(BenzorEntity entity, ResourceLocation texture,
                                              MultiBufferSource buffers, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<BenzorEntity> {
        @Override public ResourceLocation getModelResource(BenzorEntity entity) { return BenzorContent.id("geo/benzor.geo.json"); }
        @Override public ResourceLocation getAnimationResource(BenzorEntity entity) {
            return BenzorContent.id("animations/benzor.animation.json");
        }
        @Override public ResourceLocation getTextureResource(BenzorEntity entity) {
            // The texture name comes from the entity, so individual Benzors can show different
            // skins.
            return BenzorContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override public void setCustomAnimations(BenzorEntity entity, long instanceId, AnimationState<BenzorEntity> state) {
            // Base animations are applied first; the head rotation below then overrides them.
            super.setCustomAnimations(entity, instanceId, state);
            GeoBone head = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Skipped when the model lacks a "head" bone or no entity model data is available.
            if (head != null && data != null) {
                // Pitch and yaw arrive in degrees and bones take radians; a 90-degree yaw becomes
                // about 1.571.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Glow extends GeoRenderLayer<BenzorEntity> {
        private Glow(BenzorRenderer renderer) { super(renderer); }
        @Override public void render(PoseStack pose, BenzorEntity entity, BakedGeoModel model, RenderType type,
                                     MultiBufferSource buffers, VertexConsumer vertices, float partialTick,
                                     int light, int overlay) {
            RenderType eyes = RenderType.eyes(BenzorContent.id("textures/entities/benzorglow.png"));
            // Redraws the already baked model into the eyes buffer with NO_OVERLAY, so the hurt
            // tint is not applied to the glow. The colour 0xFFFFFFFF leaves the glow texture
            // untinted and fully opaque.
            getRenderer().reRender(model, pose, buffers, entity, eyes,
                    buffers.getBuffer(eyes), partialTick, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
