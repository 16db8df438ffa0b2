/*
 * Draws the kilolyte with GeckoLib at twice the authored size. The geometry and animation come
 * from the kilolyte files, and the texture comes from the entity's texture() name. A private
 * helper sets the namespace. After animation the model turns the "head" bone to follow the
 * entity's head pitch and yaw, and the renderer draws with a translucent type.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.KilolyteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class KilolyteRenderer extends GeoEntityRenderer<KilolyteEntity> {
    public KilolyteRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // The model doubles on every axis, so a part 1.5 blocks tall is drawn 3 blocks tall.
        withScale(2.0F);
    }

    @Override
    public RenderType getRenderType(KilolyteEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static ResourceLocation resource(String path) {
        // This is static so the static nested Model can use it. It puts every asset in the
        // thermal_shock_reforged namespace.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<KilolyteEntity> {
        @Override
        public ResourceLocation getModelResource(KilolyteEntity animatable) {
            return resource("geo/kilolyte.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(KilolyteEntity animatable) {
            // If texture() returns "abc", the texture loaded is textures/entities/abc.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(KilolyteEntity animatable) {
            return resource("animations/kilolyte.animation.json");
        }

        @Override
        public void setCustomAnimations(KilolyteEntity animatable, long instanceId, AnimationState<KilolyteEntity> animationState) {
            super.setCustomAnimations(animatable, instanceId, animationState);
            // If the kilolyte geo file has no "head" bone this is null, and the head keeps its
            // animated pose.
            GeoBone head = this.getAnimationProcessor().getBone("head");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // Degree angles are turned to radians, so a yaw of 180 becomes about 3.142. They
                // replace the bone's current X and Y rotation.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
