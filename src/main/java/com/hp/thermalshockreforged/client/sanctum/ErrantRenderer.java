/*
 * Draws the errant entity with GeckoLib. The geometry and animation come from fixed files, and the
 * texture comes from the entity's texture() name. A private helper puts every path under one
 * namespace. After animation the model sets the "bipedHead" bone from the entity's head angles,
 * and the renderer draws with a translucent type.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.ErrantEntity;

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

public final class ErrantRenderer extends GeoEntityRenderer<ErrantEntity> {
    public ErrantRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // A scale of 1.0 leaves the model at the size it was authored.
        withScale(1.0F);
    }

    @Override
    public RenderType getRenderType(ErrantEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static ResourceLocation resource(String path) {
        // Every asset here resolves under the thermal_shock_reforged namespace. The method is
        // static so that the static nested Model can call it.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<ErrantEntity> {
        @Override
        public ResourceLocation getModelResource(ErrantEntity animatable) {
            return resource("geo/errant.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(ErrantEntity animatable) {
            // For example, a texture() of "abc" loads textures/entities/abc.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(ErrantEntity animatable) {
            return resource("animations/errant.animation.json");
        }

        @Override
        public void setCustomAnimations(ErrantEntity entity, long instanceId, AnimationState<ErrantEntity> animationState) {
            super.setCustomAnimations(entity, instanceId, animationState);
            // This bone is named "bipedHead", not "head" as in the other renderers, so it must
            // match the errant geo file. A missing bone gives null and the head is not turned.
            GeoBone head = this.getAnimationProcessor().getBone("bipedHead");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // Degrees become radians here, so a yaw of 90 turns into about 1.571. Each frame
                // the set values replace the bone's rotation.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
