/*
 * Draws the Probosker entity through GeckoLib with a translucent render type. The nested model
 * resolves the geometry and animation files under the thermal_shock_reforged namespace and takes
 * the texture name from the entity's own texture() value. On each animation pass the model also
 * turns the head bone toward where the entity is looking.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.ProboskerEntity;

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

public final class ProboskerRenderer extends GeoEntityRenderer<ProboskerEntity> {
    public ProboskerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Radius of the ground shadow drawn under the entity.
        shadowRadius = 0.7F;
    }

    @Override
    public RenderType getRenderType(ProboskerEntity entity, ResourceLocation texture, MultiBufferSource buffers,
            float tick) {
        // The translucent type blends alpha in the texture rather than drawing it fully opaque.
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<ProboskerEntity> {
        @Override
        public ResourceLocation getModelResource(ProboskerEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/probosker.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(ProboskerEntity entity) {
            // The file name comes from the entity, so a texture() of "probosker_red" resolves to
            // textures/entities/probosker_red.png.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(ProboskerEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "animations/probosker.animation.json");
        }

        @Override
        public void setCustomAnimations(ProboskerEntity entity, long id, AnimationState<ProboskerEntity> state) {
            // The bone is looked up by name on each call and is null if the loaded geometry has no
            // head bone, in which case the head keeps its animated pose.
            GeoBone head = getAnimationProcessor().getBone("head");
            if (head != null) {
                EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
                // Model data gives pitch and yaw in degrees but bones rotate in radians, so a yaw
                // of 90 becomes about 1.571.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
