/*
 * Draws the tesla reed entity with a GeckoLib model. The texture is picked per entity, and the
 * stem bone turns to follow the entity's head pitch and yaw. The renderer draws it translucent
 * with a small shadow. The nested Model supplies the resource ids and sets the stem rotation after
 * the normal animations have run.
 */
package com.hp.thermalshockreforged.client.teslareed;

import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedEntity;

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

public final class TeslaReedRenderer extends GeoEntityRenderer<TeslaReedEntity> {
    public TeslaReedRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.2F;
    }

    @Override
    public RenderType getRenderType(
            TeslaReedEntity entity,
            ResourceLocation texture,
            MultiBufferSource buffers,
            float partialTick
    ) {
        // Translucent so that alpha in the per-entity texture is blended.
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<TeslaReedEntity> {
        @Override
        public ResourceLocation getModelResource(TeslaReedEntity entity) {
            return ElectricSphereContent.id("geo/tesla_reed.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(TeslaReedEntity entity) {
            return ElectricSphereContent.id("animations/tesla_reed.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(TeslaReedEntity entity) {
            // The file name comes from entity.texture(); a value t becomes
            // textures/entities/t.png.
            return ElectricSphereContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(
                TeslaReedEntity animatable,
                long instanceId,
                AnimationState<TeslaReedEntity> state
        ) {
            // The normal animations run first, so the stem rotation set below replaces theirs on
            // that bone for this frame.
            super.setCustomAnimations(animatable, instanceId, state);

            GeoBone stem = getAnimationProcessor().getBone("stem");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            if (stem != null && data != null) {
                // Model data gives angles in degrees but bones take radians; a head pitch of 90
                // becomes about 1.571. If the bone or the data is missing, the stem keeps its
                // animated pose.
                stem.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                stem.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }
}
