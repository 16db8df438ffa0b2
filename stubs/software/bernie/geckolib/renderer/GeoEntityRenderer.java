// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer: only the members this mod calls.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Keeps the model, layers and scale; render() runs the animations with the entity's head data, drawing nothing. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public long getInstanceId(T animatable) {
        return animatable.getId();
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return GeoRenderer.super.getTextureLocation(animatable);
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
            VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
    }

    /** Runs the animations with the entity's movement and head angles; draws nothing. */
    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
            int packedOverlay, int colour) {
        if (isReRender)
            return;
        LivingEntity living = animatable instanceof LivingEntity entity ? entity : null;
        boolean shouldSit = animatable.isPassenger() && animatable.getVehicle() != null;
        float netHeadYaw = 0;
        if (living != null)
            netHeadYaw = rotLerp(partialTick, living.yHeadRotO, living.yHeadRot) - rotLerp(partialTick, living.yBodyRotO, living.yBodyRot);
        float headPitch = animatable.xRotO + partialTick * (animatable.getXRot() - animatable.xRotO);
        float limbSwing = 0;
        float limbSwingAmount = 0;
        if (living != null && !shouldSit && living.isAlive()) {
            limbSwingAmount = Math.min(living.walkAnimation.speed(partialTick), 1.0F);
            limbSwing = living.walkAnimation.position(partialTick);
            if (living.isBaby())
                limbSwing *= 3.0F;
        }
        Vec3 velocity = animatable.getDeltaMovement();
        // The 0.015 threshold is fixed here; GeckoLib reads it from the renderer's overridable
        // getMotionAnimThreshold.
        boolean moving = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z) >= 0.015F;
        AnimationState<T> state = new AnimationState<>(animatable, limbSwing, limbSwingAmount, partialTick, moving);
        // GeckoLib also sets TICK data from the animatable's getTick; this stub does not.
        state.setData(DataTickets.ENTITY, animatable);
        state.setData(DataTickets.ENTITY_MODEL_DATA,
                new EntityModelData(shouldSit, living != null && living.isBaby(), -netHeadYaw, -headPitch));
        getGeoModel().handleAnimations(animatable, getInstanceId(animatable), state, partialTick);
    }

    private static float rotLerp(float delta, float start, float end) {
        float diff = (end - start) % 360;
        if (diff >= 180)
            diff -= 360;
        if (diff < -180)
            diff += 360;
        return start + delta * diff;
    }

    protected float getDeathMaxRotation(T animatable) {
        return 90f;
    }
}
