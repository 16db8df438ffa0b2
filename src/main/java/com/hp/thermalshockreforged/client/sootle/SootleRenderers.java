/*
 * Registers GeckoLib renderers for the two sootle entity types, which share one sootling geometry
 * and animation pair and read their texture name from the entity. The factory passes a head flag
 * into the model: when set, the model turns the head bone each frame to follow the entity's look
 * pitch and yaw. Each renderer built here adds a glow layer that redraws the baked model with a
 * fixed emissive texture on top of the translucent base pass.
 */
package com.hp.thermalshockreforged.client.sootle;

import com.hp.thermalshockreforged.entity.sootle.AbstractSootleEntity;
import com.hp.thermalshockreforged.entity.sootle.SootleContent;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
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

public final class SootleRenderers {
    private SootleRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both types use the same files and settings and differ only in head: true here, so this
        // type turns its head where it looks, and false for SOOTLE_IDLE.
        event.registerEntityRenderer(SootleContent.SOOTLE.get(), factory("sootling", AbstractSootleEntity::texture, true, 0.5F, 1F, true));
        event.registerEntityRenderer(SootleContent.SOOTLE_IDLE.get(), factory("sootling", AbstractSootleEntity::texture, false, 0.5F, 1F, true));
    }

    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture, boolean head, float shadow, float scale, boolean glow) {
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, glow);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
        /**
         * When false, setCustomAnimations leaves the head bone to the animation file alone.
         */
        private final boolean head;

        private Model(String id, Function<T, String> texture, boolean head) {
            this.id = id;
            this.texture = texture;
            this.head = head;
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            return resource("geo/" + id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return resource("textures/entities/" + texture.apply(animatable) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return resource("animations/" + id + ".animation.json");
        }

        @Override
        public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
            super.setCustomAnimations(animatable, instanceId, state);
            // Returns after the base hook, so types without head tracking keep whatever the
            // animations set.
            if (!head) {
                return;
            }
            GeoBone bone = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Either can be missing: bone if the geo file has no bone named head, data if the
            // state carries no entity model data; the frame then stays as animated.
            if (bone != null && data != null) {
                // Entity angles are in degrees and the bone takes radians, e.g. a pitch of 45
                // gives 45 × DEG_TO_RAD ≈ 0.785; the values replace the bone's rotation rather
                // than adding to it.
                bone.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                bone.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            shadowRadius = shadow;
            withScale(scale);
            if (glow) {
                // The layer runs after the base model pass and draws over it.
                addRenderLayer(new Glow<>(this));
            }
        }

        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoRenderLayer<T> {
        private Glow(GeoRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // eyes draws at full brightness whatever the light level, so the glow stays visible in
            // the dark; the same file is used whatever texture the entity reports.
            RenderType glow = RenderType.eyes(resource("textures/entities/sootleglow.png"));
            // NO_OVERLAY keeps the hurt tint off the glow, and colour -1 is opaque white, leaving
            // the texture's own colours untouched; the incoming renderType and buffer are set
            // aside in favour of the glow buffer.
            getRenderer().reRender(model, pose, bufferSource, animatable, glow, bufferSource.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
