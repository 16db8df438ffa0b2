// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimatableManager: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.constant.dataticket.DataTicket;

/** The controllers and extra data of one animatable instance. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>(2));
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
        for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers())
            controllers.put(controller.getName(), (AnimationController<T>) controller);
        this.animationControllers = controllers;
    }

    public void addController(AnimationController<T> controller) {
        animationControllers.put(controller.getName(), controller);
    }

    public void removeController(String name) {
        animationControllers.remove(name);
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return animationControllers;
    }

    public <D> void setData(DataTicket<D> dataTicket, D data) {
        extraData.put(dataTicket, data);
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> dataTicket) {
        return (D) extraData.get(dataTicket);
    }

    /** Triggers a triggerable animation on the named controller, or on every controller when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        // When the controller name is null, this stub starts the animation on every controller
        // that has it registered, whereas GeckoLib goes through the controllers in order and stops
        // after the first one whose trigger succeeds.
        if (controllerName == null) {
            for (AnimationController<?> controller : animationControllers.values())
                controller.tryTriggerAnimation(animName);
            return;
        }
        AnimationController<?> controller = animationControllers.get(controllerName);
        if (controller != null)
            controller.tryTriggerAnimation(animName);
    }

    /** Stops triggered animations on the named controller (all when null); a non-null animName must match. */
    public void stopTriggeredAnimation(String controllerName, String animName) {
        for (AnimationController<?> controller : animationControllers.values()) {
            if (controllerName != null && !controllerName.equals(controller.getName()))
                continue;
            if (animName == null || animName.equals(controller.getTriggeredAnimationName()))
                controller.stopTriggeredAnimation();
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers)
                add(controller);
            return this;
        }

        public ControllerRegistrar remove(String name) {
            controllers.removeIf(controller -> controller.getName().equals(name));
            return this;
        }
    }
}
