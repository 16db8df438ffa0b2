/*
 * Registers GeckoLib renderers for the mangler-family entities through one parameterised factory,
 * plus an invisible renderer for the herald death effect. Each provider builds a Renderer around a
 * new Model. The model derives geometry and animation paths from an id string and takes the
 * texture from a per-entity function. It can also turn a bone to follow the entity's look angles.
 * The renderer sets shadow and scale, draws translucently, and keeps heralds from tipping over on
 * death. When asked, it adds a glow layer that redraws the model with an emissive texture.
 */
package com.hp.thermalshockreforged.client.mangler;

import com.hp.thermalshockreforged.entity.mangler.HeraldEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.entity.mangler.ManglerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ManglerRenderers {
    private ManglerRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both mangler types share the mangler25 assets, a 0.5 shadow and scale 1, with no head
        // turning and no glow.
        event.registerEntityRenderer(ManglerContent.MANGLER.get(), factory("mangler25", ManglerEntity::texture, false, 0.5f, 1f, false));
        event.registerEntityRenderer(ManglerContent.SUMMONED_MANGLER.get(), factory("mangler25", ManglerEntity::texture, false, 0.5f, 1f, false));
        // The herald differs by its own assets, a 1.5 shadow and the glow layer.
        event.registerEntityRenderer(ManglerContent.HERALD.get(), factory("herald", HeraldEntity::texture, false, 1.5f, 1f, true));
        event.registerEntityRenderer(ManglerContent.HERALD_DEATH_EFFECT.get(), NoopRenderer::new);
    }

    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
        String id,
        Function<T, String> texture,
        boolean rotateHead,
        float shadow,
        float scale,
        boolean eyes
    ) {
        // The arguments are captured once per registration, and each renderer the provider creates
        // gets its own new Model.
        return context -> new Renderer<>(context, new Model<>(id, texture, rotateHead), shadow, scale, eyes);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
        private final boolean rotateHead;

        private Model(String id, Function<T, String> texture, boolean rotateHead) {
            this.id = id;
            this.texture = texture;
            this.rotateHead = rotateHead;
        }

        @Override
        public ResourceLocation getModelResource(T object) {
            return resource("geo/" + id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T object) {
            // The function is applied on each lookup; a result of b gives textures/entities/b.png.
            return resource("textures/entities/" + texture.apply(object) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T object) {
            return resource("animations/" + id + ".animation.json");
        }

        @Override
        public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
            super.setCustomAnimations(animatable, instanceId, state);
            // When head turning is off, bones keep only what the animation file sets.
            if (!rotateHead) {
                return;
            }
            // The bone named body is used when the id is flare_wrangler, and head is used
            // otherwise.
            GeoBone head = getAnimationProcessor().getBone(id.equals("flare_wrangler") ? "body" : "head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Either may be absent, because the bone is missing from the geometry or the state
            // carries no model data; then nothing is rotated. Look angles arrive in degrees and
            // are converted to radians.
            if (head != null && data != null) {
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale, boolean eyes) {
            super(context, model);
            shadowRadius = shadow;
            withScale(scale);
            if (eyes) {
                addRenderLayer(new Glow<>(this));
            }
        }

        @Override
        protected float getDeathMaxRotation(T entity) {
            // A maximum rotation of 0 keeps heralds upright while they die; other entities keep
            // the default sideways tilt.
            return entity instanceof HeraldEntity ? 0f : super.getDeathMaxRotation(entity);
        }

        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoRenderLayer<T> {
        private Glow(GeoRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void render(
            PoseStack poseStack,
            T animatable,
            BakedGeoModel bakedModel,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            float partialTick,
            int packedLight,
            int packedOverlay
        ) {
            // The eyes render type draws at full brightness regardless of world light. The texture
            // path is fixed, so any renderer built with eyes on uses heraldglow.png.
            RenderType eyes = RenderType.eyes(resource("textures/entities/heraldglow.png"));
            // Draws the same baked model a second time into the eyes buffer. NO_OVERLAY leaves out
            // the hurt tint, and the colour -1 is opaque white, so the glow texture is drawn
            // unchanged.
            getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                eyes,
                bufferSource.getBuffer(eyes),
                partialTick,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                -1
            );
        }
    }
}
