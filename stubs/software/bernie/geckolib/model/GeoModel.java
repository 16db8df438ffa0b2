// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: only the members this mod calls.
package software.bernie.geckolib.model;

import java.util.Optional;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Names an animatable's model, texture and animation files; holds the active model's bones. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** The model loaded for that location, made the active one; fails when none was loaded there, as GeckoLib does. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(location);
        if (model == null)
            throw new IllegalStateException("Unable to find model " + location);
        if (model != currentModel) {
            processor.setActiveModel(model);
            currentModel = model;
        }
        return model;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(processor.getBone(name));
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** Runs every controller's state handler for this instance, then {@link #setCustomAnimations}. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.handleAnimationState(animationState);
            if (controller.getCurrentRawAnimation() != null)
                requireAnimationFile(animatable);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /**
     * Looks up the animatable's animation file, where a controller finds what it plays; fails when none was loaded there, as
     * GeckoLib does. A name the file lacks plays nothing (nothing is keyframed here): the controller keeps its state.
     */
    private void requireAnimationFile(T animatable) {
        ResourceLocation location = getAnimationResource(animatable);
        if (!GeckoLibCache.getBakedAnimations().containsKey(location))
            throw new IllegalStateException("Unable to find animation file " + location);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
