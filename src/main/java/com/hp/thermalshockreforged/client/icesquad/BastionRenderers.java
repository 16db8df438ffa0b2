/*
 * Registers client renderers for the two bastion entity types and particle providers for the
 * bastion effect particles. Each Renderer wraps a GeckoLib Model whose id chooses the geometry and
 * animation files, while the texture is asked from the entity every time. When a bone name is
 * given, the model turns that bone to follow the entity's head pitch and yaw after the regular
 * animations run. If a glow texture name is given, the Glow layer draws the baked model a second
 * time with an emissive render type on top of the translucent base pass.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.BastionEntity;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class BastionRenderers {
    private BastionRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // GUNNER and BURNER share one setup: the icidrobastion model, head tracking, scale 1.0 and
        // shadow 0.5. A null glow texture means no Glow layer is added.
        event.registerEntityRenderer(IceSquadContent.GUNNER.get(),
                context -> new Renderer(context, "icidrobastion", "head", 1.0F, 0.5F, null));
        event.registerEntityRenderer(IceSquadContent.BURNER.get(),
                context -> new Renderer(context, "icidrobastion", "head", 1.0F, 0.5F, null));
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // The DriftProvider arguments are life, lifeRandom, size, grow, gravity and friction; the
        // trail lives 6 to 9 ticks, shrinks to half its size, has no gravity and loses 10% of its
        // speed each tick.
        event.registerSpriteSet(IceSquadContent.LOD_TRAIL.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 6, 3, 0.25F, -0.5F, 0.0F, 0.9F));
        // The shell lives exactly 20 ticks, keeps its size, falls with gravity 1.0 and keeps its
        // speed (friction 1.0).
        event.registerSpriteSet(IceSquadContent.LOD_SHELL.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 20, 0, 0.25F, 0.0F, 1.0F, 1.0F));
        // The negative gravity makes the puff rise, while friction 0.88 slows it and grow 1.2
        // swells it to 2.2 times its size.
        event.registerSpriteSet(IceSquadContent.LOD_PUFF.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 12, 6, 0.25F, 1.2F, -0.05F, 0.88F));
        // frames 0 selects Flat's age-driven sprite path with no flipbook and no fade.
        event.registerSpriteSet(IceSquadContent.LOD_MARK.get(),
                sprites -> new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.LOD_BURST.get(),
                sprites -> new BastionParticles.BurstProvider(sprites, 12));
        event.registerSpriteSet(IceSquadContent.POZAR_FLAME.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 13, 3, 0.25F, 1.6F, -0.06F, 0.97F));
        // Embers are half the usual size, live 14 to 22 ticks and keep their size while they fall
        // slowly.
        event.registerSpriteSet(IceSquadContent.POZAR_EMBER.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 14, 8, 0.125F, 0.0F, 0.15F, 0.96F));
        event.registerSpriteSet(IceSquadContent.POZAR_MARK.get(),
                sprites -> new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.POZAR_BURST.get(),
                sprites -> new BastionParticles.BurstProvider(sprites, 10));

        event.registerSpriteSet(IceSquadContent.LOD_CRACK.get(), sprites -> new BastionParticles.FlatProvider(sprites, 0));
        // The pillar lifetime is fixed by the provider here (14 or 16 ticks); only the height
        // comes from the spawn call.
        event.registerSpriteSet(IceSquadContent.LOD_SPIKE.get(), sprites -> new BastionParticles.PillarProvider(sprites, 14));
        // The only Flat with 2 frames, so it flips frames every 4 ticks and fades over the last
        // 20% of its life.
        event.registerSpriteSet(IceSquadContent.LOD_MINE.get(), sprites -> new BastionParticles.FlatProvider(sprites, 2));
        event.registerSpriteSet(IceSquadContent.POZAR_SHELL.get(),
                sprites -> new BastionParticles.DriftProvider(sprites, 20, 0, 0.25F, 0.0F, 1.0F, 1.0F));
        event.registerSpriteSet(IceSquadContent.POZAR_RING.get(), sprites -> new BastionParticles.FlatProvider(sprites, 0));
        event.registerSpriteSet(IceSquadContent.POZAR_PILLAR.get(),
                sprites -> new BastionParticles.PillarProvider(sprites, 16));
        event.registerSpriteSet(IceSquadContent.THERMAL_BURST.get(),
                sprites -> new BastionParticles.BurstProvider(sprites, 12));
    }

    private static ResourceLocation resource(String path) {
        // Every model, animation and texture path is resolved in the thermal_shock_reforged
        // namespace.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<BastionEntity> {
        private final String id;
        /**
         * The name of the bone that follows the head; null turns head tracking off.
         */
        private final String bone;

        private Model(String id, String bone) {
            this.id = id;
            this.bone = bone;
        }

        @Override
        public ResourceLocation getModelResource(BastionEntity bastion) {
            return resource("geo/" + this.id + ".geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(BastionEntity bastion) {
            return resource("animations/" + this.id + ".animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(BastionEntity bastion) {
            // The texture comes from the entity rather than the id, so bastions that share one
            // model can still look different.
            return resource("textures/entities/" + bastion.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(BastionEntity bastion, long instanceId,
                                        AnimationState<BastionEntity> state) {
            // The base animations run first so the head rotation set below overrides whatever they
            // set on that bone.
            super.setCustomAnimations(bastion, instanceId, state);
            if (this.bone == null) {
                return;
            }

            GeoBone head = this.getAnimationProcessor().getBone(this.bone);
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // The bone is missing if the model has no bone with that name, and the model data can
            // be absent; in both cases the animated pose is left as it is.
            if (head != null && data != null) {
                // Entity angles are in degrees and bone rotations are in radians; a pitch of 30
                // degrees becomes about 0.524.
                head.setRotX(data.headPitch() * (float) (Math.PI / 180.0));
                head.setRotY(data.netHeadYaw() * (float) (Math.PI / 180.0));
            }
        }
    }

    private static final class Renderer extends GeoEntityRenderer<BastionEntity> {
        private Renderer(EntityRendererProvider.Context context, String id, String bone,
                         float scale, float shadow, String glowTexture) {
            super(context, new Model(id, bone));
            this.withScale(scale);
            this.shadowRadius = shadow;

            if (glowTexture != null) {
                this.addRenderLayer(new Glow(this, glowTexture));
            }
        }

        @Override
        public RenderType getRenderType(BastionEntity bastion, ResourceLocation texture,
                                        MultiBufferSource buffers, float partialTick) {
            // A translucent render type, so the alpha in the texture blends instead of being cut
            // out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow extends GeoRenderLayer<BastionEntity> {
        private final ResourceLocation texture;

        private Glow(GeoRenderer<BastionEntity> renderer, String glowTexture) {
            super(renderer);
            this.texture = resource("textures/entities/" + glowTexture + ".png");
        }

        @Override
        public void render(PoseStack poseStack, BastionEntity bastion, BakedGeoModel model,
                           RenderType renderType, MultiBufferSource buffers, VertexConsumer consumer,
                           float partialTick, int light, int overlay) {
            // The eyes render type draws the glow texture without scaling it by world light.
            RenderType glowType = RenderType.eyes(this.texture);
            // Passes NO_OVERLAY so the hurt and white flash tint does not apply to the glow, and
            // colour -1 (all ARGB bits set) draws it untinted at full opacity.
            this.getRenderer().reRender(model, poseStack, buffers, bastion, glowType,
                    buffers.getBuffer(glowType), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
