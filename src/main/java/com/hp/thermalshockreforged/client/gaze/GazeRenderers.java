/*
 * Registers the renderers for the gaze family: three animated mobs share one Renderer class built
 * from a name, a shadow radius and a death flag, the death entity gets a renderer that draws
 * nothing, and the two visage particles get sprite-based providers. A name like "lens" fixes the
 * geometry and animation paths, while the texture still comes from the entity at draw time. The
 * shared Model also turns the head bone to follow where the entity looks, but only for spirits.
 */
package com.hp.thermalshockreforged.client.gaze;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.gaze.SpiritEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GazeRenderers {
    private GazeRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Only the lanternbearer passes true, so it alone keeps its fixed death pose; the spirit
        // below gets a smaller 0.3 shadow.
        event.registerEntityRenderer(GazeContent.LANTERNBEARER.get(), c -> new Renderer(c, "lanternbearer", 0.5F, true));
        event.registerEntityRenderer(GazeContent.LENS.get(), c -> new Renderer(c, "lens", 0.5F, false));
        event.registerEntityRenderer(GazeContent.SPIRIT.get(), c -> new Renderer(c, "spirit", 0.3F, false));
        // NoopRenderer draws nothing, so LANTERN_DEATH has no visible model of its own.
        event.registerEntityRenderer(GazeContent.LANTERN_DEATH.get(), NoopRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Both particle types use the same provider class, but each registration gets its own
        // sprite set from its own particle type.
        event.registerSpriteSet(GazeContent.LENS_VISAGE_1.get(), LensVisageParticle.Provider::new);
        event.registerSpriteSet(GazeContent.LENS_VISAGE_2.get(), LensVisageParticle.Provider::new);
    }

    private static final class Model extends GeoModel<AnimatedMonsterEntity> {
        private final ResourceLocation model;
        private final ResourceLocation animation;

        private Model(String name) {
            // Paths are fixed at construction; e.g. name "lens" yields geo/lens.geo.json and
            // animations/lens.animation.json.
            this.model = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/" + name + ".geo.json");
            this.animation = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/" + name + ".animation.json");
        }

        @Override public ResourceLocation getModelResource(AnimatedMonsterEntity entity) { return model; }
        @Override public ResourceLocation getAnimationResource(AnimatedMonsterEntity entity) { return animation; }
        @Override public ResourceLocation getTextureResource(AnimatedMonsterEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(AnimatedMonsterEntity entity, long instance, AnimationState<AnimatedMonsterEntity> state) {
            super.setCustomAnimations(entity, instance, state);
            // Other entities keep purely animated heads, so the bone lookup and the rotation below
            // run for spirits only.
            if (!(entity instanceof SpiritEntity)) return;
            GeoBone head = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Either can be missing, as a model with no bone named head or a state that carries no
            // entity model data, and then the head is left as animated.
            if (head != null && data != null) {
                // The model data holds degrees and the bone takes radians, e.g. a pitch of 90
                // becomes about 1.571.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<AnimatedMonsterEntity> {
        // When set, the body does not tip over on death.
        private final boolean fixedDeath;

        private Renderer(EntityRendererProvider.Context context, String name, float shadow, boolean fixedDeath) {
            super(context, new Model(name));
            this.shadowRadius = shadow;
            this.fixedDeath = fixedDeath;
        }

        @Override
        public RenderType getRenderType(AnimatedMonsterEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }

        @Override
        protected float getDeathMaxRotation(AnimatedMonsterEntity entity) {
            // Returns 0 when fixedDeath is set; otherwise the parent's value is kept, so the other
            // two mobs fall as usual.
            return fixedDeath ? 0.0F : super.getDeathMaxRotation(entity);
        }
    }
}
