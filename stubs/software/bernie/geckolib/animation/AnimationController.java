// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Holds the animation a controller is playing. The state handler is called when {@link #handleAnimationState} is
 * asked to run; triggered animations take precedence over the handler until stopped. Nothing is keyframed.
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>(0);
    protected int transitionLength;
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected String triggeredAnimationName;
    protected boolean needsAnimationReload;
    protected State animationState = State.STOPPED;
    protected double tickOffset;
    protected double lastTick;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController(T animatable, String name, AnimationStateHandler<T> animationHandler) {
        this(animatable, name, 0, animationHandler);
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    /** Registers an animation that {@link #tryTriggerAnimation} can start by name. */
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Starts the triggerable animation registered under that name; false when none is. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null)
            return false;
        triggeredAnimation = animation;
        triggeredAnimationName = animName;
        currentRawAnimation = animation;
        needsAnimationReload = false;
        animationState = State.RUNNING;
        tickOffset = lastTick;
        return true;
    }

    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    /** Name under which the current triggered animation was registered, or null. */
    public String getTriggeredAnimationName() {
        return triggeredAnimationName;
    }

    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null && animationState != State.STOPPED;
    }

    public void stopTriggeredAnimation() {
        if (triggeredAnimation == null)
            return;
        if (currentRawAnimation == triggeredAnimation) {
            currentRawAnimation = null;
            animationState = State.STOPPED;
        }
        triggeredAnimation = null;
        triggeredAnimationName = null;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
            currentRawAnimation = rawAnimation;
            needsAnimationReload = false;
            tickOffset = lastTick;
        }
        animationState = State.RUNNING;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    /** Makes the next {@link #setAnimation} restart even when it names the current animation. */
    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public void stop() {
        animationState = State.STOPPED;
    }

    public State getAnimationState() {
        return animationState;
    }

    /** Ticks into the current animation, counted from when it started. */
    protected double adjustTick(double tick) {
        return Math.max(tick - tickOffset, 0);
    }

    /**
     * Runs one animation pass: records the animation tick, then a triggered animation keeps playing, otherwise the
     * state handler decides.
     */
    public PlayState handleAnimationState(AnimationState<T> state) {
        state.withController(this);
        lastTick = animatable.getTick(animatable);
        state.animationTick = adjustTick(lastTick);
        if (triggeredAnimation != null && animationState != State.STOPPED)
            return PlayState.CONTINUE;
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP)
            stop();
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }
}
