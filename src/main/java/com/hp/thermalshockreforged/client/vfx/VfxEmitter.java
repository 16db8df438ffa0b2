/*
 * Runs one effect at a fixed world position as a tree. A root instance holds one group per
 * top-level node. Each group spawns instances of its node over time, and each instance owns groups
 * for its node's children. update advances the tree depth-first by a number of frames: it removes
 * instances that report dead and spawns new ones under parents that are still active. render then
 * walks the same tree and sends sprite and ring instances to the batch with their world matrix and
 * colours. Every instance shares the emitter's random source, and a parent is always updated
 * before its children, because a child's global matrix is built from its parent's.
 */
package com.hp.thermalshockreforged.client.vfx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class VfxEmitter {
    /**
     * ACTIVE instances may spawn children. REMOVING is the fade-out phase used when fadeOutType is
     * 2. DEAD instances are not drawn, but they stay in their group while any of their child
     * groups still reports alive.
     */
    private static final int ACTIVE = 0, REMOVING = 1, DEAD = 2;
    /**
     * Hard cap on emitter lifetime in frames. The manager counts 60 frames per second, so this is
     * one minute.
     */
    private static final float MAX_AGE = 3600f;

    final double x, y, z;
    /**
     * Shared by every group and instance of this emitter for all per-spawn sampling.
     */
    private final RandomSource random = RandomSource.create();
    /**
     * Has no node or parent and is never initialized, so its global matrix stays identity and its
     * colour stays opaque white.
     */
    private final Instance root;
    private float age;

    VfxEmitter(VfxDefinition definition, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        root = new Instance(null, null);
        root.groups = new Group[definition.nodes.length];
        for (int i = 0; i < definition.nodes.length; i++) root.groups[i] = new Group(definition.nodes[i], random);
    }

    /**
     * Returns false once no group is alive or the age cap is reached, which tells the caller to
     * discard the emitter. The root is never passed to tickInstance, so its living clock is
     * advanced here; child groups use that clock to schedule spawns.
     */
    boolean update(float frames) {
        age += frames;
        root.living += frames;
        boolean alive = false;
        // The non-short-circuit |= makes sure every group is ticked, even after an earlier group
        // has already reported alive.
        for (Group group : root.groups) alive |= tickGroup(root, group, frames);
        return alive && age < MAX_AGE;
    }

    void render(VfxBatch batch) {
        for (Group group : root.groups) renderGroup(group, batch);
    }

    /**
     * Draws this group's non-dead instances first, then recurses into their children, one child
     * node at a time.
     */
    private void renderGroup(Group group, VfxBatch batch) {
        if (group.node.draw != VfxDefinition.DRAW_NONE && group.node.texture != null) {
            for (Instance instance : group.instances) {
                if (instance.state == DEAD) continue;
                if (group.node.draw == VfxDefinition.DRAW_SPRITE) batch.sprite(group.node, instance.global, instance.color);
                else if (group.node.draw == VfxDefinition.DRAW_RING) batch.ring(group.node, instance.global, instance.ringValues(), instance.outerColor, instance.color, instance.innerColor);
            }
        }
        for (int i = 0; i < group.node.children.length; i++) {
            // groups[i] lines up with node.children[i] because initialize builds the array in that
            // order. Children of dead instances are still drawn.
            for (Instance instance : group.instances) renderGroup(instance.groups[i], batch);
        }
    }

    /**
     * Returns true if any instance survives, anything spawned this tick, or the group can still
     * spawn more (infinite, or below maxGeneration). The loop runs backwards so that removing by
     * index does not skip the next element.
     */
    private boolean tickGroup(Instance parent, Group group, float frames) {
        boolean alive = false;
        for (int i = group.instances.size() - 1; i >= 0; i--) {
            Instance instance = group.instances.get(i);
            if (tickInstance(instance, frames)) alive = true;
            else group.instances.remove(i);
        }
        // Parents that are REMOVING or DEAD stop spawning, and a group's unspent generation no
        // longer keeps it alive.
        if (parent.state != ACTIVE) return alive;
        // Catches up on several spawns in one tick. For example, with next at 0, generationTime 2
        // and parent living 5, instances spawn at 0, 2 and 4, and next ends at 6.
        while ((group.node.infinite || group.generated < group.node.maxGeneration) && parent.living >= group.next) {
            Instance instance = new Instance(group.node, parent);
            // Back-dates the new instance by how late it is. In the example above, the three
            // instances start with living 5, 3 and 1.
            instance.living = parent.living - group.next;
            instance.initialize(random);
            group.instances.add(instance);
            group.generated++;
            // The small floor makes next strictly grow, so a sampled interval of zero or less
            // cannot loop forever.
            group.next += Math.max(0.00001f, VfxDefinition.sample(group.node.generationTime, random));
            // A zero-frame tick computes the transform and colour before the first render, and it
            // lets the instance spawn its own children whose offset is already due.
            tickInstance(instance, 0f);
            alive = true;
        }
        return alive || group.node.infinite || group.generated < group.node.maxGeneration;
    }

    private boolean tickInstance(Instance instance, float frames) {
        boolean alive = false;
        if (instance.state != DEAD) {
            instance.living += frames;
            instance.updateTransform();
            instance.updateColor();
            // Lifetime ends an instance only when removeWhenExtinct is set. Otherwise lived only
            // drives progress and fades.
            if (instance.state == ACTIVE && instance.node.removeWhenExtinct && instance.living > instance.lived) {
                // fadeOutType 2 fades after expiry, so the instance lingers as REMOVING.
                // fadeOutType 1 has already faded before lived (see fadeAlpha), so the instance
                // dies at once.
                if (instance.node.fadeOutType == 2) instance.state = REMOVING;
                else instance.state = DEAD;
            } else if (instance.state == REMOVING) {
                instance.removing += frames;
                // Without a fadeOut, a REMOVING instance dies on its next tick.
                if (instance.node.fadeOut == null || instance.removing > instance.node.fadeOut.frames) instance.state = DEAD;
            }
            if (instance.state != DEAD) alive = true;
        }
        // Child groups are ticked even when this instance is dead, so existing children keep
        // running and keep the instance in its group's list.
        for (Group group : instance.groups) if (tickGroup(instance, group, frames)) alive = true;
        return alive;
    }

    /**
     * Spawn bookkeeping for one node under one parent. next is the parent-living time of the next
     * spawn, seeded from generationOffset. generated is counted against maxGeneration.
     */
    private static final class Group {
        final VfxDefinition.Node node;
        final List<Instance> instances = new ArrayList<>();
        float next;
        int generated;

        Group(VfxDefinition.Node node, RandomSource random) {
            this.node = node;
            next = VfxDefinition.sample(node.generationOffset, random);
        }
    }

    /**
     * Per-instance sampled parameters, read according to the motion kind: a fixed value; position,
     * velocity and acceleration; start, end and middle for easing; or per-axis offsets for curves.
     * rate and the same flags are set only for easing with a middle point.
     */
    private static final class MotionState {
        float[] first, second, third;
        float rate;
        boolean sameStart, sameEnd;
    }

    private final class Instance {
        final VfxDefinition.Node node;
        final Instance parent;
        Group[] groups = new Group[0];
        /**
         * lived stays Float.MAX_VALUE until initialize, which is the value the root keeps.
         */
        float living, lived = Float.MAX_VALUE, removing;
        int state = ACTIVE;
        final Matrix4f global = new Matrix4f(), local = new Matrix4f();
        /**
         * Snapshot of the parent's global matrix at spawn, used by the transform components that
         * do not follow the parent live.
         */
        Matrix4f captured;
        final float[] color = new float[]{255, 255, 255, 255};
        final float[] outerColor = new float[]{255, 255, 255, 255};
        final float[] innerColor = new float[]{255, 255, 255, 255};
        /**
         * Opaque white by default. It is cloned at spawn when inheriting, and replaced by the
         * parent's live array each update when colorInherit is 2.
         */
        float[] parentColor = new float[]{255, 255, 255, 255};
        MotionState location, rotation, scale;
        float[][] colorState, outerColorState, centerColorState, innerColorState;
        MotionState ringOuter, ringInner, ringRatio;
        /**
         * Written by updateRing at offsets 0 (outer), 2 (inner) and 4 (ratio), and overwritten on
         * each colour update.
         */
        final float[] ringValues = new float[5];

        Instance(VfxDefinition.Node node, Instance parent) {
            this.node = node;
            this.parent = parent;
        }

        /**
         * Must run before this instance's first tick. It reads parent.global and parent.color,
         * which are current because the parent was ticked first.
         */
        void initialize(RandomSource random) {
            lived = VfxDefinition.sample(node.life, random);
            groups = new Group[node.children.length];
            for (int i = 0; i < groups.length; i++) groups[i] = new Group(node.children[i], random);
            location = motionState(node.location, random);
            rotation = motionState(node.rotation, random);
            scale = motionState(node.scale, random);
            // The matrix is copied so that later parent movement does not leak into components
            // that are meant to stay at their spawn-time values.
            if (node.bindTranslation != 2 || node.bindRotation != 2 || node.bindScale != 2) captured = new Matrix4f(parent.global);
            // Cloning freezes the parent's colour as it was at spawn. colorInherit 2 swaps in the
            // live array later.
            if (node.colorInherit != 0) parentColor = parent.color.clone();
            if (node.color != null) colorState = colorState(node.color, random);
            if (node.ring != null) {
                outerColorState = colorState(node.ring.outerColor, random);
                centerColorState = colorState(node.ring.centerColor, random);
                innerColorState = colorState(node.ring.innerColor, random);
                ringOuter = ringState(node.ring.outer, random);
                ringInner = ringState(node.ring.inner, random);
                ringRatio = ringState(node.ring.ratio, random);
            }
        }

        private MotionState motionState(VfxDefinition.Motion motion, RandomSource random) {
            MotionState state = new MotionState();
            switch (motion.kind) {
                case VfxDefinition.MOTION_FIXED -> state.first = motion.fixed;
                case VfxDefinition.MOTION_PVA, VfxDefinition.MOTION_SINGLE_PVA -> {
                    state.first = VfxDefinition.sample(motion.position, random);
                    state.second = VfxDefinition.sample(motion.velocity, random);
                    state.third = VfxDefinition.sample(motion.acceleration, random);
                }
                case VfxDefinition.MOTION_EASING, VfxDefinition.MOTION_SINGLE_EASING -> easingState(state, motion.easing.start, motion.easing.end, motion.easing.middle, random);
                // Curves are evaluated directly from living, so only a random per-axis offset is
                // sampled here.
                case VfxDefinition.MOTION_FCURVE -> {
                    state.first = new float[motion.curves.length];
                    for (int i = 0; i < state.first.length; i++) state.first[i] = VfxDefinition.sample(motion.curves[i].offset, random);
                }
            }
            return state;
        }

        /**
         * With a middle point, rate is the share of the path length that lies before the middle.
         * For example, start 0, middle 3 and end 7 give lengths 3 and 4, so rate is 3/7. A zero
         * total length leaves rate at 0. sameStart and sameEnd flag segments of zero length for
         * spline3.
         */
        private void easingState(MotionState state, float[][] start, float[][] end, float[][] middle, RandomSource random) {
            state.first = VfxDefinition.sample(start, random);
            state.second = VfxDefinition.sample(end, random);
            if (middle == null) return;
            state.third = VfxDefinition.sample(middle, random);
            float startLength = 0f, endLength = 0f;
            boolean sameStart = true, sameEnd = true;
            for (int i = 0; i < state.first.length; i++) {
                startLength += (state.third[i] - state.first[i]) * (state.third[i] - state.first[i]);
                endLength += (state.second[i] - state.third[i]) * (state.second[i] - state.third[i]);
                if (state.third[i] != state.first[i]) sameStart = false;
                if (state.second[i] != state.third[i]) sameEnd = false;
            }
            startLength = (float) Math.sqrt(startLength);
            endLength = (float) Math.sqrt(endLength);
            if (startLength + endLength > 0.000001f) state.rate = startLength / (startLength + endLength);
            state.sameStart = sameStart;
            state.sameEnd = sameEnd;
        }

        /**
         * Kind 0 is fixed and kind 1 is position, velocity and acceleration. Any other kind is a
         * start/end pair that ringValue blends with a cubic curve of progress.
         */
        private MotionState ringState(VfxDefinition.RingValue value, RandomSource random) {
            MotionState state = new MotionState();
            if (value.kind == 0) state.first = value.fixed;
            else if (value.kind == 1) {
                state.first = VfxDefinition.sample(value.position, random);
                state.second = VfxDefinition.sample(value.velocity, random);
                state.third = VfxDefinition.sample(value.acceleration, random);
            } else {
                state.first = VfxDefinition.sample(value.start, random);
                state.second = VfxDefinition.sample(value.end, random);
            }
            return state;
        }

        /**
         * Returns one row for fixed or random colours, and a start/end pair for kind 2, which
         * applyColor interpolates.
         */
        private float[][] colorState(VfxDefinition.ColorSource source, RandomSource random) {
            if (source.kind == 0) return new float[][]{source.fixed};
            if (source.kind == 1) return new float[][]{VfxDefinition.sample(source.random, random)};
            return new float[][]{VfxDefinition.sample(source.start, random), VfxDefinition.sample(source.end, random)};
        }

        /**
         * Fraction of lifetime, clamped to 0–1. For example, living 30 of lived 60 gives 0.5. A
         * lifetime of zero or less yields 1 instead of dividing by it.
         */
        private float progress() {
            return lived <= 0f ? 1f : VfxDefinition.clamp01(living / lived);
        }

        /**
         * Fills three components. The position, velocity and acceleration kinds use p + v·t +
         * a·t²/2 with t in frames; for example, p 0, v 2, a 1 at living 4 gives 16. The single
         * kinds compute component 0 and copy it to all three axes.
         */
        private float[] evaluate(VfxDefinition.Motion motion, MotionState state, float[] out) {
            switch (motion.kind) {
                case VfxDefinition.MOTION_FIXED -> System.arraycopy(state.first, 0, out, 0, 3);
                case VfxDefinition.MOTION_PVA -> {
                    for (int i = 0; i < 3; i++) out[i] = state.first[i] + state.second[i] * living + state.third[i] * living * living * 0.5f;
                }
                case VfxDefinition.MOTION_EASING -> {
                    float t = VfxDefinition.ease(motion.easing.type, motion.easing.params, progress());
                    for (int i = 0; i < 3; i++) out[i] = eased(state, i, t);
                }
                case VfxDefinition.MOTION_FCURVE -> {
                    for (int i = 0; i < 3; i++) out[i] = motion.curves[i].evaluate(living) + state.first[i];
                }
                case VfxDefinition.MOTION_SINGLE_PVA -> {
                    float value = state.first[0] + state.second[0] * living + state.third[0] * living * living * 0.5f;
                    out[0] = value;
                    out[1] = value;
                    out[2] = value;
                }
                case VfxDefinition.MOTION_SINGLE_EASING -> {
                    float t = VfxDefinition.ease(motion.easing.type, motion.easing.params, progress());
                    float value = eased(state, 0, t);
                    out[0] = value;
                    out[1] = value;
                    out[2] = value;
                }
            }
            return out;
        }

        /**
         * Goes through the sampled middle point with spline3 when there is one, and otherwise
         * blends linearly from start to end.
         */
        private float eased(MotionState state, int index, float t) {
            if (state.third != null) return VfxDefinition.spline3(state.first[index], state.third[index], state.second[index], state.sameStart, state.sameEnd, state.rate, t);
            return state.first[index] + (state.second[index] - state.first[index]) * t;
        }

        void updateTransform() {
            float[] p = evaluate(node.location, location, new float[3]);
            float[] r = evaluate(node.rotation, rotation, new float[3]);
            float[] s = evaluate(node.scale, scale, new float[3]);
            // Scale applies first, then rotations about Z, X and Y in that order, then
            // translation, because JOML post-multiplies.
            local.identity().translate(p[0], p[1], p[2]).rotateY(r[1]).rotateX(r[0]).rotateZ(r[2]).scale(s[0], s[1], s[2]);
            global.set(parentMatrix()).mul(local);
        }

        /**
         * A null captured matrix means every component follows the parent live. If none follow it,
         * the spawn snapshot is used whole. Mixed bindings rebuild a matrix from the translation,
         * normalized rotation and scale of whichever source each component follows. For example,
         * translation 2 with the others not 2 tracks the parent's position but keeps the
         * spawn-time rotation and scale.
         */
        private Matrix4f parentMatrix() {
            if (captured == null) return parent.global;
            if (node.bindTranslation != 2 && node.bindRotation != 2 && node.bindScale != 2) return captured;
            Vector3f translation = new Vector3f();
            Quaternionf rotation = new Quaternionf();
            Vector3f scale = new Vector3f();
            Matrix4f translationSource = node.bindTranslation == 2 ? parent.global : captured;
            Matrix4f rotationSource = node.bindRotation == 2 ? parent.global : captured;
            Matrix4f scaleSource = node.bindScale == 2 ? parent.global : captured;
            translationSource.getTranslation(translation);
            rotationSource.getNormalizedRotation(rotation);
            scaleSource.getScale(scale);
            return new Matrix4f().translation(translation).rotate(rotation).scale(scale);
        }

        /**
         * For rings, the centre colour goes into color, which is drawn between the outer and inner
         * colours.
         */
        void updateColor() {
            float fade = fadeAlpha();
            if (node.color != null) applyColor(node.color, colorState, color, fade);
            else if (node.ring != null) {
                applyColor(node.ring.outerColor, outerColorState, outerColor, fade);
                applyColor(node.ring.centerColor, centerColorState, color, fade);
                applyColor(node.ring.innerColor, innerColorState, innerColor, fade);
                updateRing();
            } else {
                color[0] = 255f;
                color[1] = 255f;
                color[2] = 255f;
                color[3] = 255f * fade;
            }
            // The parent's colour already carries its own fade, so inherited alpha compounds down
            // the tree.
            if (node.colorInherit != 0) {
                if (node.colorInherit == 2) parentColor = parent.color;
                multiply(color, parentColor);
                if (node.ring != null) {
                    multiply(outerColor, parentColor);
                    multiply(innerColor, parentColor);
                }
            }
        }

        /**
         * Multiplies each channel and rescales to 0–255. For example, 200 × 128 / 255 is about
         * 100.4.
         */
        private void multiply(float[] target, float[] other) {
            for (int i = 0; i < 4; i++) target[i] = target[i] * other[i] / 255f;
        }

        /**
         * Kind 2 blends start to end by a cubic of progress, clamped to 0–255. Alpha is then
         * scaled by the fade and floored, so 255 at a fade of 0.5 becomes 127.
         */
        private void applyColor(VfxDefinition.ColorSource source, float[][] state, float[] out, float fade) {
            if (source.kind == 2) {
                float t = VfxDefinition.cubic(source.params, progress());
                for (int i = 0; i < 4; i++) out[i] = Math.max(0f, Math.min(255f, state[0][i] + (state[1][i] - state[0][i]) * t));
            } else System.arraycopy(state[0], 0, out, 0, 4);
            out[3] = (float) Math.floor(out[3] * fade);
        }

        /**
         * Fade-in covers the first fadeIn.frames of life. fadeOutType 1 fades over the last
         * fadeOut.frames before lived: with lived 100, 20 fade frames and living 90, the curve
         * input is 0.5. fadeOutType 2 fades by time spent REMOVING. The 0.0001 floors guard
         * against dividing by zero.
         */
        private float fadeAlpha() {
            float alpha = 1f;
            if (node.fadeIn != null && living < node.fadeIn.frames)
                alpha *= VfxDefinition.cubic(node.fadeIn.params, living / Math.max(0.0001f, node.fadeIn.frames));
            if (node.fadeOut != null) {
                float frames = Math.max(0.0001f, node.fadeOut.frames);
                if (node.fadeOutType == 1 && living + node.fadeOut.frames > lived)
                    alpha *= 1f - VfxDefinition.cubic(node.fadeOut.params, (living + frames - lived) / frames);
                else if (node.fadeOutType == 2 && state == REMOVING)
                    alpha *= 1f - VfxDefinition.cubic(node.fadeOut.params, removing / frames);
            }
            return VfxDefinition.clamp01(alpha);
        }

        private void updateRing() {
            ringValue(node.ring.outer, ringOuter, 0);
            ringValue(node.ring.inner, ringInner, 2);
            ringValue(node.ring.ratio, ringRatio, 4);
        }

        /**
         * Writes state.first.length values starting at offset. Kind 2 blends start to end by a
         * cubic of progress.
         */
        private void ringValue(VfxDefinition.RingValue value, MotionState state, int offset) {
            for (int i = 0; i < state.first.length; i++) {
                float result;
                if (value.kind == 0) result = state.first[i];
                else if (value.kind == 1) result = state.first[i] + state.second[i] * living + state.third[i] * living * living * 0.5f;
                else result = state.first[i] + (state.second[i] - state.first[i]) * VfxDefinition.cubic(value.params, progress());
                ringValues[offset + i] = result;
            }
        }

        float[] ringValues() {
            return ringValues;
        }
    }
}
