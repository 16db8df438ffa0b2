/*
 * Registers GeckoLib renderers for three ecosystem mobs through one parameterised factory. Each
 * registration gives a model and animation id, a function that picks the texture name from the
 * entity, whether the head bone follows the look direction, a shadow radius and a scale. The
 * returned provider builds a fresh `Renderer` and `Model` for each context. The model resolves its
 * geo and animation files from the fixed id, but asks the entity for its texture on every lookup,
 * so a mob can change its look at runtime.
 */
package com.hp.thermalshockreforged.client.ecosystem;

import com.hp.thermalshockreforged.entity.ecosystem.ChillooEntity;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;
import com.hp.thermalshockreforged.entity.ecosystem.SpringlingEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class EcosystemRenderers {
    private EcosystemRenderers() {
    }
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The arguments are, in order: id, texture function, head tracking, shadow, scale and a
        // final flag. The springling loads files named "springy", keeps its head fixed and casts a
        // 0.3 shadow.
        event.registerEntityRenderer(EcosystemContent.CHILLOO.get(), factory("chilloo", ChillooEntity::texture, true, 1.0F, 1.0F, false));
        event.registerEntityRenderer(EcosystemContent.SPRINGLING.get(), factory("springy", SpringlingEntity::texture, false, 0.3F, 1.0F, false));
        event.registerEntityRenderer(EcosystemContent.RAINCATCHER.get(), factory("raincatcher", RaincatcherEntity::texture, true, 0.5F, 1.0F, false));
    }
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture,
        boolean head, float shadow, float scale, boolean emissive) {
        // The provider builds a new `Model` for each renderer it creates, so no model instance is
        // shared between renderers.
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, emissive);
    }
    /**
     * Every model, texture and animation path resolves in the `thermal_shock_reforged` namespace.
     */
    private static ResourceLocation resource(String path) {return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);}
    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale, boolean emissive) {
            super(context, model);
            // `shadowRadius` is the field inherited from the vanilla entity renderer; the values
            // passed here are 1.0, 0.3 and 0.5.
            shadowRadius = shadow;
            // A scale of 1.0, as all three registrations pass, leaves the model at its authored
            // size.
            withScale(scale);
        }
        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }
    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        private final Function<T, String> texture;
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
            // The texture is looked up again on each call. For example, a function returning "b"
            // gives `textures/entities/b.png`.
            return resource("textures/entities/" + texture.apply(animatable) + ".png");
        }
        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return resource("animations/" + id + ".animation.json");
        }
        @Override
        public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
            super.setCustomAnimations(animatable, instanceId, animationState);
            // Mobs registered without head tracking keep whatever rotation the animation gives the
            // head.
            if (!head) return;
            var bone = this.getAnimationProcessor().getBone("head");
            var model = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            // If the model has no bone named "head", or the state carries no entity model data,
            // the animation's own head rotation is left in place.
            if (bone != null && model != null) {
                // Pitch and yaw arrive in degrees, while bone rotations are in radians. For
                // example, a 90 degree yaw becomes about 1.571.
                bone.setRotX(model.headPitch() * Mth.DEG_TO_RAD);
                bone.setRotY(model.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
