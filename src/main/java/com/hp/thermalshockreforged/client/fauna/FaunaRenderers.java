/*
 * Wires up client rendering for the fauna mobs, the thrown orb, the cauldron block entity and
 * item, and the white orb particle. Six mob types go through factory, which captures a resource
 * name, a texture selector, a turning flag, a shadow radius, a scale and an emissive flag into a
 * provider. Each time the game calls that provider, it builds a Renderer around a fresh Model.
 * Model maps the name to geometry and animation files and asks the entity for its texture name on
 * each lookup. Glow adds a full-bright second pass for the one emissive type.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.entity.fauna.BonerahnaEntity;
import com.hp.thermalshockreforged.entity.fauna.ChromefishEntity;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.fauna.FlareEntity;
import com.hp.thermalshockreforged.entity.fauna.TorpedoEntity;
import com.hp.thermalshockreforged.entity.fauna.TrilobiteEntity;
import com.hp.thermalshockreforged.entity.fauna.WillogradeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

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

public final class FaunaRenderers {
    private FaunaRenderers() {}

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The arguments after the texture function are turns, shadow radius, scale and emissive.
        // Torpedo is the only emissive type and is drawn at 1.4 times size. Only chromefish,
        // trilobit and flare25 turn a bone toward where they look.
        event.registerEntityRenderer(FaunaEntities.BONERAHNA.get(), factory("bonerahna", BonerahnaEntity::texture, false, 0.2F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.CHROMEFISH.get(), factory("chromefish", ChromefishEntity::texture, true, 0.2F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.TORPEDO.get(), factory("torpedo", TorpedoEntity::texture, false, 0.4F, 1.4F, true));
        event.registerEntityRenderer(FaunaEntities.TRILOBITE.get(), factory("trilobit", TrilobiteEntity::texture, true, 0.7F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.WILLOGRADE.get(), factory("roly_poly", WillogradeEntity::texture, false, 1F, 1F, false));
        event.registerEntityRenderer(FaunaEntities.FLARE.get(), factory("flare25", FlareEntity::texture, true, 0.3F, 1F, false));
        // The orb uses the vanilla thrown-item renderer, which draws it as its item sprite.
        event.registerEntityRenderer(FaunaEntities.GORE_FLAYER_ORB.get(), ThrownItemRenderer::new);
        event.registerBlockEntityRenderer(FaunaEntities.CAULDRON_ENTITY.get(), ctx -> new CauldronRenderer());
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(FaunaEntities.WHITE_ORB.get(), WhiteOrbParticle.Provider::new);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // A single CauldronItemRenderer is created on the first request and returned on every
        // later call.
        event.registerItem(new IClientItemExtensions() {
            private CauldronItemRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new CauldronItemRenderer();
                return renderer;
            }
        }, FaunaEntities.CAULDRON_ITEM.get());
    }

    /**
     * Returns a lambda, so no renderer or model exists until the game invokes the provider with a
     * context.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(
            String name,
            Function<T, String> texture,
            boolean turns,
            float shadow,
            float scale,
            boolean emissive) {
        return ctx -> new Renderer<>(ctx, new Model<>(name, texture, turns), shadow, scale, emissive);
    }

    /**
     * Prefixes the thermal_shock_reforged namespace onto a path taken as given, for example
     * geo/torpedo.geo.json.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String name;
        private final Function<T, String> texture;
        private final boolean turns;

        private Model(String name, Function<T, String> texture, boolean turns) {
            this.name = name;
            this.texture = texture;
            this.turns = turns;
        }

        @Override public ResourceLocation getModelResource(T animatable) {
            return resource("geo/" + name + ".geo.json");
        }

        /**
         * The texture resolves on each call through the entity's own function, so instances of one
         * type can show different textures while the geometry stays fixed by name.
         */
        @Override public ResourceLocation getTextureResource(T animatable) {
            return resource("textures/entities/" + texture.apply(animatable) + ".png");
        }

        @Override public ResourceLocation getAnimationResource(T animatable) {
            return resource("animations/" + name + ".animation.json");
        }

        /**
         * The base call runs first. Then, for turning types only, the bone's X and Y rotations are
         * set from the entity's look angles.
         */
        @Override public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
            super.setCustomAnimations(animatable, instanceId, state);
            if (!turns) return;

            // Chromefish rotates its body bone and every other turning type rotates its head bone.
            // A missing bone or absent model data skips the rotation rather than failing.
            GeoBone bone = getAnimationProcessor().getBone(name.equals("chromefish") ? "body" : "head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            if (bone == null || data == null) return;
            // Look angles arrive in degrees and bones take radians, so a head pitch of 90 becomes
            // 90 × π/180 ≈ 1.5708.
            bone.setRotX(data.headPitch() * ((float) Math.PI / 180F));
            bone.setRotY(data.netHeadYaw() * ((float) Math.PI / 180F));
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            // The shadow radius and model scale come straight from factory. The glow layer is
            // attached only when the emissive flag is set.
            this.shadowRadius = shadow;
            withScale(scale);
            if (glow) addRenderLayer(new Glow<>(this));
        }

        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffers, float frame) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoRenderLayer<T> {
        /**
         * The layer always uses this one texture whatever the entity, and only torpedo enables the
         * layer in register.
         */
        private static final ResourceLocation TEXTURE = resource("textures/entities/torpedoglow.png");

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
                float frame,
                int packedLight,
                int packedOverlay) {
            // The eyes render type draws the glow texture without world lighting. The model is
            // redrawn in the same pose with NO_OVERLAY, so hurt tinting stays off the glow, and
            // with colour 0xFFFFFFFF, opaque white, so the texture is not tinted.
            RenderType type = RenderType.eyes(TEXTURE);
            getRenderer().reRender(
                    bakedModel,
                    poseStack,
                    bufferSource,
                    animatable,
                    type,
                    bufferSource.getBuffer(type),
                    frame,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    0xFFFFFFFF);
        }
    }
}
