/*
 * Sets up client rendering for the ambient creatures and their particle. The register method gives
 * each entity type a renderer provider, and particles gives the prismatic boom particle a
 * sprite-set provider. Three creatures share one generic GeckoLib renderer built by factory, and
 * its options choose the asset id, the texture name source, head tracking, shadow radius, scale
 * and whether a glow layer is added. The pixie bottle uses the game's thrown-item renderer. The
 * shared Model builds every file path from its id, and the Glow layer picks its texture by
 * checking whether the entity is a pixie.
 */
package com.hp.thermalshockreforged.client.ambient;

import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.ambient.PillbudEntity;
import com.hp.thermalshockreforged.entity.ambient.PixieEntity;
import com.hp.thermalshockreforged.entity.ambient.SootlingEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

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

public final class AmbientRenderers {
    private AmbientRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Arguments run id, texture source, head tracking, shadow radius, scale and glow layer.
        // The pillbud tracks its look with its head and has no glow.
        event.registerEntityRenderer(AmbientContent.PILLBUD.get(), factory("pillbud", PillbudEntity::texture,
                true, .3F, 1, false));
        // The pixie casts no shadow and has no head tracking, but it gets the glow layer, which
        // uses the pixie glow texture for a PixieEntity.
        event.registerEntityRenderer(AmbientContent.PIXIE.get(), factory("pixie", PixieEntity::texture, false, 0, 1,
                true));
        event.registerEntityRenderer(AmbientContent.SOOTLING.get(), factory("flare_wrangler", SootlingEntity::texture,
                true, .5F, 1, true));
        // The thrown bottle is drawn by the game's thrown-item renderer rather than by a GeckoLib
        // model.
        event.registerEntityRenderer(AmbientContent.PIXIE_BOTTLE.get(), ThrownItemRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(AmbientContent.PRISMATIC_BOOM.get(), PrismaticBoomParticle.Provider::new);
    }

    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture,
            boolean head, float shadow, float scale, boolean layer) {
        // The provider is a lambda, so each time the game asks it for a renderer it builds a new
        // Model and Renderer.
        return context -> new Renderer<>(context, new Model<>(id, texture, head), shadow, scale, layer);
    }

    private static ResourceLocation resource(String path) {
        // Every path resolves under the thermal_shock_reforged namespace, so "geo/pixie.geo.json"
        // becomes thermal_shock_reforged:geo/pixie.geo.json.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        /**
         * Maps an entity to a bare texture name, without the folder or the .png suffix.
         */
        private final Function<T, String> texture;
        /**
         * When false, setCustomAnimations returns right after the superclass call and leaves the
         * bones as animated.
         */
        private final boolean head;

        private Model(String id, Function<T, String> texture, boolean head) {
            this.id = id;
            this.texture = texture;
            this.head = head;
        }

        @Override
        public ResourceLocation getModelResource(T entity) {
            return resource("geo/" + id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T entity) {
            return resource("textures/entities/" + texture.apply(entity) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T entity) {
            return resource("animations/" + id + ".animation.json");
        }

        @Override
        public void setCustomAnimations(T entity, long id, AnimationState<T> state) {
            super.setCustomAnimations(entity, id, state);
            if (!head) {
                return;
            }
            // The flare_wrangler model has no head bone and turns its whole body instead.
            GeoBone bone = getAnimationProcessor().getBone(this.id.equals("flare_wrangler") ? "body" : "head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Either value may be missing: a model without the chosen bone or a state without
            // model data leaves the pose unchanged.
            if (bone != null && data != null) {
                // Converts degrees to radians, so a pitch of 30 becomes about 0.524.
                bone.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                bone.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale,
                boolean layer) {
            super(context, model);
            shadowRadius = shadow;
            withScale(scale);
            if (layer) {
                // Only the pixie and the sootling pass true here, so they are the only entities
                // this layer ever draws.
                addRenderLayer(new Glow<>(this));
            }
        }

        @Override
        public RenderType getRenderType(T entity, ResourceLocation texture, MultiBufferSource buffers, float tick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoRenderLayer<T> {
        private Glow(GeoRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, T entity, BakedGeoModel model, RenderType staleType,
                MultiBufferSource buffers, VertexConsumer staleBuffer, float tick, int light, int overlay) {
            // Any entity that is not a PixieEntity gets the sootling glow texture; with the
            // current registrations, only the sootling reaches that branch.
            RenderType type = RenderType.eyes(resource("textures/entities/" + (entity instanceof PixieEntity
                    ? "texturepixieglow"
                    : "sootlingglow") + ".png"));
            // Redraws the model into the eyes buffer with no damage overlay and an opaque white
            // colour, so the glow texture's colours pass through untinted.
            getRenderer().reRender(model, pose, buffers, entity, type, buffers.getBuffer(type), tick, light,
                    OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
