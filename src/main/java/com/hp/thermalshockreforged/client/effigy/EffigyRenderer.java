/*
 * Draws the effigy entity with GeckoLib, using the translucent entity render type and a 0.5 shadow
 * radius. It also registers a renderer that draws nothing for the strike entity. The nested model
 * uses fixed geo and animation files, takes the texture name from the entity on each lookup, and
 * turns the "head" bone to match the entity's look direction after the animation runs.
 */
package com.hp.thermalshockreforged.client.effigy;

import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class EffigyRenderer extends GeoEntityRenderer<EffigyEntity> {
    public EffigyRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
    }
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference serves as the provider, so each context builds its own
        // renderer and model.
        event.registerEntityRenderer(EffigyContent.EFFIGY.get(), EffigyRenderer::new);
        // `NoopRenderer` draws nothing, so the strike entity can exist in the world without any
        // visual.
        event.registerEntityRenderer(EffigyContent.STRIKE.get(), NoopRenderer::new);
    }
    @Override
    public RenderType getRenderType(EffigyEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }
    private static final class Model extends GeoModel<EffigyEntity> {
        @Override
        public ResourceLocation getModelResource(EffigyEntity animatable) {
            return EffigyContent.id("geo/effigy.geo.json");
        }
        @Override
        public ResourceLocation getAnimationResource(EffigyEntity animatable) {
            return EffigyContent.id("animations/effigy.animation.json");
        }
        @Override
        public ResourceLocation getTextureResource(EffigyEntity animatable) {
            // The texture name comes from the entity on every call, so a change to it shows on the
            // next frame.
            return EffigyContent.id("textures/entities/" + animatable.texture() + ".png");
        }
        @Override
        public void setCustomAnimations(EffigyEntity instance, long instanceId, AnimationState<EffigyEntity> animationState) {
            // The base animation is applied first; the head rotation set below then overrides
            // whatever the keyframes gave that bone.
            super.setCustomAnimations(instance, instanceId, animationState);
            var head = this.getAnimationProcessor().getBone("head");
            var data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            // If the "head" bone is missing or no entity model data is supplied, the method
            // returns and the keyframed rotation stays.
            if (head == null || data == null) return;
            // Degrees are converted to radians for the bone. For example, a pitch of -30 becomes
            // about -0.524.
            head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
            head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
        }
    }
}
