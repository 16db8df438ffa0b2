/*
 * Draws the frostilyte gunner with GeckoLib at 1.1 times the authored size. The geometry and
 * animation come from the frostilyte_gunner_rubicon files, and the texture comes from the entity's
 * texture() name. A private helper fixes the namespace. After animation the model points the
 * "head" bone along the entity's head pitch and yaw, and the renderer draws with a translucent
 * type.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.FrostilyteGunnerEntity;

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

public final class FrostilyteGunnerRenderer extends GeoEntityRenderer<FrostilyteGunnerEntity> {
    public FrostilyteGunnerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // This draws the model 10% larger on each axis, so a part 1 block tall becomes 1.1 blocks.
        withScale(1.1F);
    }

    @Override
    public RenderType getRenderType(FrostilyteGunnerEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static ResourceLocation resource(String path) {
        // This static helper serves the static nested Model, and it keeps every path in the
        // thermal_shock_reforged namespace.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<FrostilyteGunnerEntity> {
        @Override
        public ResourceLocation getModelResource(FrostilyteGunnerEntity animatable) {
            return resource("geo/frostilyte_gunner_rubicon.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(FrostilyteGunnerEntity animatable) {
            // If texture() returns "abc", the texture loaded is textures/entities/abc.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(FrostilyteGunnerEntity animatable) {
            return resource("animations/frostilyte_gunner_rubicon.animation.json");
        }

        @Override
        public void setCustomAnimations(FrostilyteGunnerEntity entity, long instanceId, AnimationState<FrostilyteGunnerEntity> animationState) {
            super.setCustomAnimations(entity, instanceId, animationState);
            // A geo file with no "head" bone makes this null, and the rotation step is then
            // skipped.
            GeoBone head = this.getAnimationProcessor().getBone("head");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // Head angles come in degrees and are turned to radians, so a pitch of -45 becomes
                // about -0.785. They overwrite the bone's X and Y rotation.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
