// Stand-in for GeckoLib's software.bernie.geckolib.animatable.instance.InstancedAnimatableInstanceCache: used by GeckoLibUtil.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

/** A single manager, for animatables that are their own instance (entities, block entities). */
public class InstancedAnimatableInstanceCache extends AnimatableInstanceCache {
    protected AnimatableManager<?> manager;

    public InstancedAnimatableInstanceCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        if (manager == null)
            manager = new AnimatableManager<>(animatable);
        return (AnimatableManager<T>) manager;
    }
}
