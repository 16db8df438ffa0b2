/*
 * Registers one shared GeckoLib renderer for three passive entity types, each set up with a
 * resource id, a shadow radius and a flag for head tracking. register builds a Renderer per type,
 * and each Renderer builds a Model that finds geometry and animation files from the id and the
 * texture from the entity's own texture() name. All three draw with a translucent render type.
 */
package com.hp.thermalshockreforged.client.whisper;

import com.hp.thermalshockreforged.entity.aerocel.AerocelContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;
import com.hp.thermalshockreforged.entity.liftbug.LiftbugContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class PassiveTrioRenderers {
    private PassiveTrioRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Only the whisper turns on head tracking. The two larger bodies get wider shadows, 2.5
        // and 3.0 against 0.5.
        event.registerEntityRenderer(WhisperContent.WHISPER.get(), context -> new Renderer<>(context, "whisper", 0.5F, true));
        event.registerEntityRenderer(LiftbugContent.LIFTBUG.get(), context -> new Renderer<>(context, "liftbug", 2.5F, false));
        // Model and animation files for this type are looked up under the id "cloudercel", not
        // under the entity's registry name.
        event.registerEntityRenderer(AerocelContent.AEROCEL.get(), context -> new Renderer<>(context, "cloudercel", 3.0F, false));
    }

    private static final class Renderer<T extends AnimatedPathfinderEntity> extends GeoEntityRenderer<T> {
        Renderer(EntityRendererProvider.Context context, String id, float shadow, boolean head) {
            super(context, new Model<>(id, head));
            // The shadow is set after the super constructor, so it replaces the renderer's default
            // radius.
            shadowRadius = shadow;
            withScale(1.0F);
        }

        @Override
        public RenderType getRenderType(T entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            // A translucent render type blends pixels with partial alpha instead of cutting them
            // out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends AnimatedPathfinderEntity> extends GeoModel<T> {
        private final String id;
        private final boolean head;

        Model(String id, boolean head) {
            this.id = id;
            this.head = head;
        }

        @Override
        public ResourceLocation getModelResource(T entity) {
            // The path is built in the mod namespace from the id, so "liftbug" loads
            // geo/liftbug.geo.json.
            return WhisperContent.id("geo/" + id + ".geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(T entity) {
            return WhisperContent.id("animations/" + id + ".animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(T entity) {
            // The texture is chosen per entity instance, unlike model and animation, which depend
            // only on the id.
            return WhisperContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(T entity, long id, AnimationState<T> state) {
            // The normal animation pass runs first, so the head rotation set below overwrites
            // whatever the animation put on that bone.
            super.setCustomAnimations(entity, id, state);
            if (!head) {
                return;
            }

            GeoBone bone = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // If the model has no "head" bone or the state has no entity model data, the head
            // keeps its animated pose.
            if (bone != null && data != null) {
                // Entity look angles are in degrees and bone rotations are in radians, so a 90
                // degree pitch becomes about 1.571.
                bone.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                bone.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
