/*
 * Draws the ribbonblade galvanite entity with GeckoLib. Its geometry and animation come from fixed
 * asset files, and its texture comes from a name the entity supplies. After each animation step
 * the inner model turns the entity's look direction into rotations on the "head" bone. The
 * renderer then draws the posed model with a translucent render type.
 */
package com.hp.thermalshockreforged.client.ribbonblade;

import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeGalvaniteEntity;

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

public final class RibbonbladeRenderer extends GeoEntityRenderer<RibbonbladeGalvaniteEntity> {
    public RibbonbladeRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // The shadow radius is half a block. There is no withScale call, so the model keeps
        // GeckoLib's default scale.
        shadowRadius = 0.5F;
    }

    @Override
    public RenderType getRenderType(RibbonbladeGalvaniteEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Translucent rendering lets partial alpha in the texture blend instead of being cut off,
        // whichever texture getTextureResource picks.
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<RibbonbladeGalvaniteEntity> {
        @Override
        public ResourceLocation getModelResource(RibbonbladeGalvaniteEntity animatable) {
            // RibbonbladeContent.id turns each asset path into the resource location loaded here,
            // so all three resources share its resolution.
            return RibbonbladeContent.id("geo/ribbonblade_galvanite.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(RibbonbladeGalvaniteEntity animatable) {
            // The texture is chosen per entity. If texture() returns "abc", this loads
            // textures/entities/abc.png, so every name the entity can return needs a matching
            // file.
            return RibbonbladeContent.id("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(RibbonbladeGalvaniteEntity animatable) {
            return RibbonbladeContent.id("animations/ribbonblade_galvanite.animation.json");
        }

        @Override
        public void setCustomAnimations(RibbonbladeGalvaniteEntity animatable, long instanceId, AnimationState<RibbonbladeGalvaniteEntity> animationState) {
            super.setCustomAnimations(animatable, instanceId, animationState);
            // getBone returns null when the geo file has no bone with this name, and the check
            // below then skips the head turn.
            GeoBone head = this.getAnimationProcessor().getBone("head");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // EntityModelData holds angles in degrees, while bone rotations take radians, so a
                // pitch of 30 becomes about 0.524. The values replace the bone's X and Y rotation
                // instead of adding to it.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
