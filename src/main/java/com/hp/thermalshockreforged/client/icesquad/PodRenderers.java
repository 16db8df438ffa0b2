/*
 * Registers the client view for the blizzard drop pod and the deployment task entities, plus the
 * fog cloud particle provider. The pod is a GeckoLib model with fixed geometry and animation files
 * and a texture that the entity supplies. The deployment task is given a renderer whose render
 * method is empty, so it is never drawn.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.BlizzardDropPodEntity;
import com.hp.thermalshockreforged.entity.icesquad.DeploymentTaskEntity;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class PodRenderers {
    private PodRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(IceSquadContent.DROP_POD.get(), PodRenderer::new);
        event.registerEntityRenderer(IceSquadContent.DEPLOYMENT_TASK.get(), InvisibleRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // The fog cloud provider is built from the particle's sprite set through the provider's
        // constructor.
        event.registerSpriteSet(IceSquadContent.FOG_CLOUD.get(), FogCloudParticle.Provider::new);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<BlizzardDropPodEntity> {
        @Override
        public ResourceLocation getModelResource(BlizzardDropPodEntity pod) {
            return resource("geo/drop_pod.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(BlizzardDropPodEntity pod) {
            return resource("animations/drop_pod.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(BlizzardDropPodEntity pod) {
            // Only the texture is asked from the pod; the geometry and animation paths are the
            // same for every pod.
            return resource("textures/entities/" + pod.texture() + ".png");
        }
    }

    private static final class PodRenderer extends GeoEntityRenderer<BlizzardDropPodEntity> {
        private PodRenderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A fixed shadow and unit scale are used; the pod has no head tracking and no glow
            // layer.
            this.shadowRadius = 0.5F;
            this.withScale(1.0F);
        }

        @Override
        public RenderType getRenderType(BlizzardDropPodEntity pod, ResourceLocation texture,
                                        MultiBufferSource buffers, float partialTick) {
            // A translucent render type, so the alpha in the texture blends.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class InvisibleRenderer extends EntityRenderer<DeploymentTaskEntity> {
        private InvisibleRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * The empty body draws nothing, so the task entity is never visible, and no shadow or name
         * tag is drawn here either.
         */
        @Override
        public void render(DeploymentTaskEntity task, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource buffers, int light) {
        }

        @Override
        public ResourceLocation getTextureLocation(DeploymentTaskEntity task) {
            // Returned only because the abstract method requires a texture; it is never used,
            // since render draws nothing.
            return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
        }
    }
}
