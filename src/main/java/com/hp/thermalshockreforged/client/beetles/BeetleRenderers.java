/*
 * Registers client renderers for four beetle entity types: three GeckoLib renderers and a no-op
 * renderer for the attack type. A shared CombatModel serves the crasher and the thrasher. It
 * derives geometry and animation paths from a model name, and asks the entity for its texture name
 * on each lookup. Its head flag decides whether the head bone follows the entity's look direction.
 * The dormant beetle uses fixed springy assets. All three GeckoLib renderers draw with a
 * translucent render type.
 */
package com.hp.thermalshockreforged.client.beetles;

import com.hp.thermalshockreforged.entity.beetles.BeetleCombatEntity;
import com.hp.thermalshockreforged.entity.beetles.BeetleContent;
import com.hp.thermalshockreforged.entity.beetles.BeetleCrasherEntity;
import com.hp.thermalshockreforged.entity.beetles.BeetleThrasherEntity;
import com.hp.thermalshockreforged.entity.beetles.DormantBeetleCrasherEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renderer registration and GeckoLib models for the beetle entities. */
public final class BeetleRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BeetleContent.CRASHER.get(), CrasherRenderer::new);
        event.registerEntityRenderer(BeetleContent.THRASHER.get(), ThrasherRenderer::new);
        event.registerEntityRenderer(BeetleContent.DORMANT.get(), DormantRenderer::new);
        // NoopRenderer draws nothing, so attack entities have no visible model on the client.
        event.registerEntityRenderer(BeetleContent.ATTACK.get(), NoopRenderer::new);
    }

    /**
     * All asset paths are resolved through BeetleContent.id, keeping them in one namespace.
     */
    private static ResourceLocation resource(String path) { return BeetleContent.id(path); }

    private static final class CombatModel<T extends BeetleCombatEntity> extends GeoModel<T> {
        private final String model;
        /**
         * When true, setCustomAnimations turns the "head" bone to match the entity's head pitch
         * and yaw.
         */
        private final boolean head;

        private CombatModel(String model, boolean head) { this.model = model; this.head = head; }

        /**
         * A model name of "beetle_bastion" gives geo/beetle_bastion.geo.json and
         * animations/beetle_bastion.animation.json.
         */
        @Override public ResourceLocation getModelResource(T entity) { return resource("geo/" + model + ".geo.json"); }
        @Override public ResourceLocation getAnimationResource(T entity) { return resource("animations/" + model + ".animation.json"); }
        /**
         * The texture comes from the entity at each call, so one model can show different skins
         * per entity.
         */
        @Override public ResourceLocation getTextureResource(T entity) { return resource("textures/entities/" + entity.texture() + ".png"); }

        @Override public void setCustomAnimations(T entity, long instanceId, AnimationState<T> state) {
            // Base animations run first, so the head rotation set below overrides whatever they
            // gave the head bone.
            super.setCustomAnimations(entity, instanceId, state);
            if (!head) return;
            GeoBone bone = getAnimationProcessor().getBone("head");
            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            // Skips the turn when the model has no bone named "head" or no entity model data is
            // supplied.
            if (bone != null && data != null) {
                // Degrees become radians; a 30-degree pitch gives about 0.524.
                bone.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                bone.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class CrasherRenderer extends GeoEntityRenderer<BeetleCrasherEntity> {
        private CrasherRenderer(EntityRendererProvider.Context context) {
            super(context, new CombatModel<>("beetle_bastion", false));
            // Widest shadow of the beetles, matching the crasher's large model.
            shadowRadius = 1.5F;
        }
        @Override public RenderType getRenderType(BeetleCrasherEntity entity, ResourceLocation texture,
                                                  MultiBufferSource buffers, float partialTick) { return RenderType.entityTranslucent(texture); }
        /**
         * A maximum death rotation of zero keeps the crasher from tipping over while it dies.
         */
        @Override protected float getDeathMaxRotation(BeetleCrasherEntity entity) { return 0F; }
    }

    private static final class ThrasherRenderer extends GeoEntityRenderer<BeetleThrasherEntity> {
        private ThrasherRenderer(EntityRendererProvider.Context context) {
            // The head flag is true here, so the thrasher's head tracks where it looks.
            super(context, new CombatModel<>("blood_beetle", true));
            shadowRadius = 0.5F;
        }
        @Override public RenderType getRenderType(BeetleThrasherEntity entity, ResourceLocation texture,
                                                  MultiBufferSource buffers, float partialTick) { return RenderType.entityTranslucent(texture); }
    }

    private static final class DormantModel extends GeoModel<DormantBeetleCrasherEntity> {
        /**
         * Geometry and animation are always the springy files; only the texture varies per entity.
         */
        @Override public ResourceLocation getModelResource(DormantBeetleCrasherEntity entity) { return resource("geo/springy.geo.json"); }
        @Override public ResourceLocation getAnimationResource(DormantBeetleCrasherEntity entity) {
            return resource("animations/springy.animation.json");
        }
        @Override public ResourceLocation getTextureResource(DormantBeetleCrasherEntity entity) {
            return resource("textures/entities/" + entity.texture() + ".png");
        }
    }

    private static final class DormantRenderer extends GeoEntityRenderer<DormantBeetleCrasherEntity> {
        private DormantRenderer(EntityRendererProvider.Context context) {
            super(context, new DormantModel());
            // The dormant beetle casts no shadow.
            shadowRadius = 0F;
        }
        @Override public RenderType getRenderType(DormantBeetleCrasherEntity entity, ResourceLocation texture,
                                                  MultiBufferSource buffers, float partialTick) { return RenderType.entityTranslucent(texture); }
    }

    /**
     * Only static registration lives here, so no instances are made.
     */
    private BeetleRenderers() {}
}
