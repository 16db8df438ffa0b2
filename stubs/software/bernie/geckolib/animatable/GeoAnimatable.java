// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoAnimatable: only the members this mod calls.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** Animation time in ticks for the given related object (the entity, stack or block entity). */
    double getTick(Object relatedObject);

    default boolean shouldPlayAnimsWhileGamePaused() {
        return false;
    }
}
