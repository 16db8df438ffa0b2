/*
 * Turns a JSON visual-effect description into a tree of nodes and supplies the number helpers used
 * to animate them: random sampling of min/max ranges, easing curves, a two-piece spline and
 * keyframe curves. parse reads the top-level "nodes" array, and each Node constructor reads its
 * own keys and then builds its "children" through nodes(), so the whole tree is built in one
 * recursive pass. Motion, Easing, Curve, Fade, ColorSource, Ring and RingValue hold per-property
 * settings as plain arrays. Ranges are kept as two rows, min then max. Angles in the fixed, pva,
 * easing and fcurve rotation kinds are turned into radians while parsing.
 */
package com.hp.thermalshockreforged.client.vfx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Parsed form of one effect; it holds only the root nodes, and the nested classes plus the static
 * helpers make up the rest.
 */
public final class VfxDefinition {
    static final int DRAW_NONE = 0;
    static final int DRAW_SPRITE = 2;
    static final int DRAW_RING = 4;
    /**
     * Motion kinds, set by the Motion constructor from its string key "k".
     */
    static final int MOTION_FIXED = 0;
    static final int MOTION_PVA = 1;
    static final int MOTION_EASING = 2;
    static final int MOTION_FCURVE = 3;
    static final int MOTION_SINGLE_PVA = 4;
    static final int MOTION_SINGLE_EASING = 5;
    /**
     * Billboard modes read from a sprite's "bb" key; BILLBOARD_FIXED is also the Node default when
     * there is no sprite object.
     */
    static final int BILLBOARD_FACING = 0;
    static final int BILLBOARD_Y_AXIS = 1;
    static final int BILLBOARD_FIXED = 2;
    static final int BILLBOARD_ROTATED = 3;

    final Node[] nodes;

    private VfxDefinition(Node[] nodes) {
        this.nodes = nodes;
    }

    /**
     * The object must hold a "nodes" array; if it is missing, nodes() gets no array and parsing
     * fails with an exception.
     */
    static VfxDefinition parse(JsonObject object) {
        return new VfxDefinition(nodes(object.getAsJsonArray("nodes")));
    }

    /**
     * Builds nodes in array order; every element must be a JSON object, and each Node recursively
     * parses its own children.
     */
    private static Node[] nodes(JsonArray array) {
        Node[] nodes = new Node[array.size()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new Node(array.get(i).getAsJsonObject());
        }
        return nodes;
    }

    /**
     * Converts every element with getAsFloat, so any non-numeric entry throws; an empty array
     * gives an empty result.
     */
    static float[] floats(JsonElement element) {
        JsonArray array = element.getAsJsonArray();
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    /**
     * Accepts either a scalar pair [min, max] or a vector pair [[min...], [max...]], deciding only
     * from the first element. For example, [1, 3] gives {{1}, {3}} and [[0, 0], [1, 2]] gives {{0,
     * 0}, {1, 2}}; elements after the second are ignored.
     */
    static float[][] range(JsonElement element) {
        JsonArray array = element.getAsJsonArray();
        if (array.get(0).isJsonArray()) {
            return new float[][]{floats(array.get(0)), floats(array.get(1))};
        }
        return new float[][]{{array.get(0).getAsFloat()}, {array.get(1).getAsFloat()}};
    }

    /**
     * Linear pick between range[0] and range[1] using nextFloat in [0, 1). For example, range {2,
     * 6} with a draw of 0.25 gives 2 + 4 * 0.25 = 3.
     */
    static float sample(float[] range, RandomSource random) {
        return range[0] + (range[1] - range[0]) * random.nextFloat();
    }

    /**
     * Draws a separate random number for each component, so components vary independently. The
     * length comes from the min row, so the max row must be at least as long.
     */
    static float[] sample(float[][] range, RandomSource random) {
        float[] values = new float[range[0].length];
        for (int i = 0; i < values.length; i++) {
            values[i] = range[0][i] + (range[1][i] - range[0][i]) * random.nextFloat();
        }
        return values;
    }

    /**
     * Cubic with no constant term, so cubic(0) is always 0 and cubic(1) is the sum of the three
     * params; {0, 0, 1} gives a straight line.
     */
    static float cubic(float[] params, float time) {
        return params[0] * time * time * time + params[1] * time * time + params[2] * time;
    }

    static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Type codes group by tens: 10 quadratic, 20 cubic, 30 quartic, 40 quintic, 50 back, 60
     * bounce. The last digit picks in (0), out (1) or in-out (2); 0 is the custom cubic, and 1 and
     * any unknown code are linear. Time is not clamped here.
     */
    static float ease(int type, float[] params, float time) {
        switch (type) {
            case 0:
                return cubic(params, time);
            case 1:
                return time;
            case 10:
                return time * time;
            case 11:
                // Out curves mirror the in curve as 1 - f(1 - t); at t = 0.5 this gives 1 - 0.25 =
                // 0.75.
                return 1.0F - (1.0F - time) * (1.0F - time);
            case 12:
                return inOut(time, 2);
            case 20:
                return time * time * time;
            case 21:
                return 1.0F - (float) Math.pow(1.0F - time, 3.0);
            case 22:
                return inOut(time, 3);
            case 30:
                return (float) Math.pow(time, 4.0);
            case 31:
                return 1.0F - (float) Math.pow(1.0F - time, 4.0);
            case 32:
                return inOut(time, 4);
            case 40:
                return (float) Math.pow(time, 5.0);
            case 41:
                return 1.0F - (float) Math.pow(1.0F - time, 5.0);
            case 42:
                return inOut(time, 5);
            case 50:
                return back(time);
            case 51:
                return 1.0F - back(1.0F - time);
            case 52:
                // Each half runs back over doubled time at half height; since back(1) = 1, both
                // halves meet at 0.5 when t = 0.5.
                if (time <= 0.5F) {
                    return back(time * 2.0F) * 0.5F;
                }
                return 1.0F - back((1.0F - time) * 2.0F) * 0.5F;
            case 60:
                // Bounce-in is the mirrored bounce-out, so the bounces happen near the start.
                return 1.0F - bounceOut(1.0F - time);
            case 61:
                return bounceOut(time);
            case 62:
                if (time <= 0.5F) {
                    return (1.0F - bounceOut(1.0F - time * 2.0F)) * 0.5F;
                }
                return bounceOut((time - 0.5F) * 2.0F) * 0.5F + 0.5F;
            default:
                return time;
        }
    }

    /**
     * The first half is the power curve over doubled time at half height, and the second half is
     * its mirror; both give 0.5 at t = 0.5. For power 2 and t = 0.25: (0.5)^2 * 0.5 = 0.125.
     */
    private static float inOut(float time, int power) {
        if (time <= 0.5F) {
            return (float) Math.pow(time * 2.0F, power) * 0.5F;
        }
        return 1.0F - (float) Math.pow((1.0F - time) * 2.0F, power) * 0.5F;
    }

    /**
     * Runs from 0 at t = 0 to 1 at t = 1 but dips below zero first; at t = 0.5 it is 0.35 - 0.45 =
     * -0.1, which gives the overshoot.
     */
    private static float back(float time) {
        return 2.8F * time * time * time - 1.8F * time * time;
    }

    /**
     * Four parabolic arcs, each reaching exactly 1 at its breakpoints and dipping between them. At
     * the first breakpoint, 0.36363637 / 4 * 11 = 1. The second arc's value is -0.18181819 there,
     * and its square cancels the 0.033057854 term. At t = 1 the last arc gives 0.045454547 squared
     * minus 0.0020661158, which is 0, so the result is 1.
     */
    private static float bounceOut(float time) {
        if (time < 0.36363637F) {
            float value = time / 4.0F * 11.0F;
            return value * value;
        }
        if (time < 0.72727275F) {
            float value = time - 0.36363637F - 0.18181819F;
            return 1.0F + (value * value - 0.033057854F) * 8.0F;
        }
        if (time < 0.90909094F) {
            float value = time - 0.72727275F - 0.09090909F;
            return 1.0F + (value * value - 0.008264463F) * 8.0F;
        }
        float value = time - 0.90909094F - 0.045454547F;
        return 1.0F + (value * value - 0.0020661158F) * 8.0F;
    }

    /**
     * First maps time so that [0, split] becomes [0, 1] (segment 0, start to control) and [split,
     * 1] becomes [1, 2] (segment 1, control to end); time 2 becomes segment 2 and returns end.
     * With split 0.5, t = 0.25 maps to 0.5 and t = 0.75 maps to 1.5. eps stops division by zero
     * when split is 0 or 1.
     */
    static float spline3(float start, float control, float end, boolean passStart, boolean passEnd, float split, float time) {
        final float eps = 1.0e-6F;
        if (time > split) {
            time = 1.0F + (time - split) / Math.max(eps, 1.0F - split);
        } else {
            time /= Math.max(eps, split);
        }
        time = Math.max(0.0F, Math.min(2.0F, time));
        // These coefficients make segment 0 end exactly at control, since c0 + b0 = control -
        // start, and segment 1 end exactly at end. Both segments also have the same slope, control
        // - start + 2a/3, where they join, so the curve has no kink at control.
        float a = 3.0F * (start - 2.0F * control + end) / 4.0F;
        float b0 = a / 3.0F;
        float c0 = (control - start) - b0;
        float b1 = -a / 3.0F;
        float c1 = (end - control) - a - b1;
        int segment = (int) Math.floor(time);
        if (segment < 0) {
            segment = 0;
        }
        if (segment > 2) {
            segment = 2;
        }
        time -= segment;
        if (segment == 0) {
            // passStart holds segment 0 flat at start, and passEnd holds segment 1 at control;
            // either way the curve jumps when the next segment begins.
            if (passStart) {
                return start;
            }
            return start + (c0 + b0 * time * time) * time;
        }
        if (segment == 1) {
            if (passEnd) {
                return control;
            }
            return control + (c1 + (a + b1 * time) * time) * time;
        }
        return end;
    }

    /**
     * One emitter in the effect tree. Most keys are required and throw if missing; tex, uv,
     * fadeIn, fadeOut, color, sprite and ring are optional, and absent ones become null or a
     * default.
     */
    static final class Node {
        final String name;
        final int draw;

        final float[] life;
        final int maxGeneration;
        final boolean infinite;
        final float[] generationTime;
        final float[] generationOffset;

        final int bindTranslation;
        final int bindRotation;
        final int bindScale;
        final boolean removeWhenExtinct;

        final Motion location;
        final Motion rotation;
        final Motion scale;

        final ResourceLocation texture;
        final int blend;
        final boolean linear;
        final boolean depthTest;

        final float[] uv;

        final Fade fadeIn;
        final Fade fadeOut;
        final int fadeOutType;

        final int colorInherit;
        final ColorSource color;

        final int billboard;
        final float[][] cornerColors;
        final float[][] positions;

        final Ring ring;

        final Node[] children;

        Node(JsonObject object) {
            name = object.get("name").getAsString();
            draw = object.get("draw").getAsInt();

            life = floats(object.get("life"));
            JsonObject generation = object.getAsJsonObject("gen");
            maxGeneration = generation.get("max").getAsInt();
            infinite = generation.get("inf").getAsBoolean();
            generationTime = floats(generation.get("time"));
            generationOffset = floats(generation.get("offset"));

            // "bind" needs at least three numbers; each is cut to an int (2.7 becomes 2) to give
            // the translation, rotation and scale bind modes.
            float[] bind = floats(object.get("bind"));
            bindTranslation = (int) bind[0];
            bindRotation = (int) bind[1];
            bindScale = (int) bind[2];
            removeWhenExtinct = object.get("removeExtinct").getAsBoolean();

            location = new Motion(object.getAsJsonObject("loc"), false);
            // Only rotation passes degrees = true, so its angles are stored as radians.
            rotation = new Motion(object.getAsJsonObject("rot"), true);
            scale = new Motion(object.getAsJsonObject("scale"), false);

            // A missing or JSON-null "tex" leaves texture null; a malformed id makes
            // ResourceLocation.parse throw.
            if (object.has("tex") && !object.get("tex").isJsonNull()) {
                texture = ResourceLocation.parse(object.get("tex").getAsString());
            } else {
                texture = null;
            }
            blend = object.get("blend").getAsInt();
            linear = object.get("linear").getAsBoolean();
            depthTest = object.get("ztest").getAsBoolean();

            if (object.has("uv")) {
                uv = floats(object.get("uv"));
            } else {
                // The default UV rectangle covers the whole texture: u0, v0, u1, v1 = 0, 0, 1, 1.
                uv = new float[]{0.0F, 0.0F, 1.0F, 1.0F};
            }

            if (object.has("fadeIn")) {
                fadeIn = new Fade(object.getAsJsonObject("fadeIn"));
            } else {
                fadeIn = null;
            }
            if (object.has("fadeOut")) {
                fadeOut = new Fade(object.getAsJsonObject("fadeOut"));
                // The fade-out type comes from the same object as the Fade, and defaults to 0 when
                // there is no fade-out.
                fadeOutType = object.getAsJsonObject("fadeOut").get("type").getAsInt();
            } else {
                fadeOut = null;
                fadeOutType = 0;
            }

            colorInherit = object.get("colorInherit").getAsInt();
            if (object.has("color")) {
                color = new ColorSource(object.getAsJsonObject("color"));
            } else {
                color = null;
            }

            if (object.has("sprite")) {
                JsonObject sprite = object.getAsJsonObject("sprite");
                billboard = sprite.get("bb").getAsInt();
                cornerColors = matrix(sprite, "corners");
                positions = matrix(sprite, "pos");
            } else {
                // Without a "sprite" object the node keeps a fixed billboard and has no corner
                // colors or positions.
                billboard = BILLBOARD_FIXED;
                cornerColors = null;
                positions = null;
            }

            if (object.has("ring")) {
                ring = new Ring(object.getAsJsonObject("ring"));
            } else {
                ring = null;
            }

            // "children" is required, but it may be an empty array for leaf nodes.
            children = nodes(object.getAsJsonArray("children"));
        }

        /**
         * Returns null when the key is absent; rows are parsed separately and may differ in
         * length.
         */
        private static float[][] matrix(JsonObject object, String name) {
            if (!object.has(name)) {
                return null;
            }
            JsonArray array = object.getAsJsonArray(name);
            float[][] matrix = new float[array.size()][];
            for (int i = 0; i < matrix.length; i++) {
                matrix[i] = floats(array.get(i));
            }
            return matrix;
        }
    }

    /**
     * Which fields are non-null depends on kind: fixed for fixed; position, velocity and
     * acceleration for both pva kinds; easing for both easing kinds; curves for fcurve. All the
     * others stay null.
     */
    static final class Motion {
        final int kind;
        final float[] fixed;
        final float[][] position;
        final float[][] velocity;
        final float[][] acceleration;
        final Easing easing;
        final Curve[] curves;

        Motion(JsonObject object, boolean degrees) {
            String type = object.get("k").getAsString();
            // Degrees to radians; for example, 180 becomes about 3.14159. Non-angle motions use a
            // factor of 1.
            float scale = degrees ? (float) (Math.PI / 180.0) : 1.0F;
            float[] fixed = null;
            float[][] position = null;
            float[][] velocity = null;
            float[][] acceleration = null;
            Easing easing = null;
            Curve[] curves = null;
            switch (type) {
                case "fixed" -> {
                    kind = MOTION_FIXED;
                    fixed = scaled(floats(object.get("v")), scale);
                }
                case "pva" -> {
                    kind = MOTION_PVA;
                    position = scaled(range(object.get("p")), scale);
                    velocity = scaled(range(object.get("v")), scale);
                    acceleration = scaled(range(object.get("a")), scale);
                }
                // The single kinds are never scaled, so a rotation given this way keeps its raw
                // numbers.
                case "single_pva" -> {
                    kind = MOTION_SINGLE_PVA;
                    position = range(object.get("p"));
                    velocity = range(object.get("v"));
                    acceleration = range(object.get("a"));
                }
                case "easing" -> {
                    kind = MOTION_EASING;
                    easing = new Easing(object, scale);
                }
                case "single_easing" -> {
                    kind = MOTION_SINGLE_EASING;
                    easing = new Easing(object, 1.0F);
                }
                case "fcurve" -> {
                    kind = MOTION_FCURVE;
                    JsonArray array = object.getAsJsonArray("c");
                    curves = new Curve[array.size()];
                    for (int i = 0; i < curves.length; i++) {
                        curves[i] = new Curve(array.get(i).getAsJsonObject(), scale);
                    }
                }
                // An unknown key throws, which aborts parsing of the whole definition.
                default -> throw new IllegalArgumentException("Unknown motion type " + type);
            }
            // The final fields are assigned once after the switch, because each branch fills only
            // its own locals.
            this.fixed = fixed;
            this.position = position;
            this.velocity = velocity;
            this.acceleration = acceleration;
            this.easing = easing;
            this.curves = curves;
        }

        /**
         * Scales in place and returns the same array; callers pass arrays that were just parsed.
         */
        private static float[] scaled(float[] values, float scale) {
            for (int i = 0; i < values.length; i++) {
                values[i] *= scale;
            }
            return values;
        }

        private static float[][] scaled(float[][] values, float scale) {
            scaled(values[0], scale);
            scaled(values[1], scale);
            return values;
        }
    }

    /**
     * Start and end ranges plus an optional middle range. A missing "t" gives type 0, which ease()
     * treats as the cubic over params, so "p" is always required.
     */
    static final class Easing {
        final float[][] start;
        final float[][] end;
        final float[][] middle;
        final int type;
        final float[] params;

        Easing(JsonObject object, float scale) {
            start = Motion.scaled(range(object.get("s")), scale);
            end = Motion.scaled(range(object.get("e")), scale);
            if (object.has("m")) {
                middle = Motion.scaled(range(object.get("m")), scale);
            } else {
                middle = null;
            }
            if (object.has("t")) {
                type = object.get("t").getAsInt();
            } else {
                type = 0;
            }
            params = floats(object.get("p"));
        }
    }

    /**
     * Keyframes sampled every frequency frames, starting at frame first and spanning length
     * frames. Edge mode 0 holds the end value, 1 repeats, and any other value mirrors.
     */
    static final class Curve {
        final int startEdge;
        final int endEdge;
        final float[] offset;
        final int first;
        final int length;
        final int frequency;
        final float[] values;

        Curve(JsonObject object, float scale) {
            startEdge = object.get("start").getAsInt();
            endEdge = object.get("end").getAsInt();
            offset = Motion.scaled(floats(object.get("off")), scale);
            first = object.get("first").getAsInt();
            length = object.get("len").getAsInt();
            // frequency is kept at least 1 so that the segment division below never divides by
            // zero.
            frequency = Math.max(1, object.get("freq").getAsInt());
            values = Motion.scaled(floats(object.get("v")), scale);
        }

        float evaluate(float time) {
            if (values.length == 0) {
                return 0.0F;
            }
            if (length == 0) {
                return values[0];
            }

            float adjusted = time - first;
            float length = (float) this.length;

            // Example with first 0 and length 10: time -3 becomes 7 when repeating and 3 when
            // mirroring.
            if (adjusted < 0.0F) {
                if (startEdge == 0) {
                    return values[0];
                }
                if (startEdge == 1) {
                    adjusted = length - (-adjusted) % length;
                } else {
                    adjusted = -adjusted % length;
                }
            }

            // Example with length 10: adjusted 13 becomes 3 when repeating and 7 when mirroring.
            if (length < adjusted) {
                if (endEdge == 0) {
                    return values[values.length - 1];
                }
                if (endEdge == 1) {
                    adjusted = (adjusted - length) % length;
                } else {
                    adjusted = length - (adjusted - length) % length;
                }
            }

            // Landing on the end, which mirroring can produce, returns the last keyframe instead
            // of stepping past the final segment.
            if (Math.abs(adjusted - length) < 0.0001F) {
                return values[values.length - 1];
            }

            int segment = (int) (adjusted / frequency);
            if (segment >= values.length - 1) {
                return values[values.length - 1];
            }

            float segmentLength = frequency;
            // The last segment may be shorter than frequency. With values {0, 10, 20}, frequency 4
            // and length 6, time 5 is in segment 1 of length 2, giving 10 + 10 / 2 * 1 = 15.
            if (segment == values.length - 2) {
                segmentLength = this.length - segment * frequency;
            }
            float segmentTime = adjusted - segment * frequency;
            return values[segment] + (values[segment + 1] - values[segment]) / segmentLength * segmentTime;
        }
    }

    static final class Fade {
        final float frames;
        final float[] params;

        Fade(JsonObject object) {
            frames = object.get("f").getAsFloat();
            params = floats(object.get("p"));
        }
    }

    /**
     * The only required key is "k"; each optional key that is absent leaves its field null, and
     * fixed, random, start and end use the range or float forms above.
     */
    static final class ColorSource {
        final int kind;
        final float[] fixed;
        final float[][] random;
        final float[][] start;
        final float[][] end;
        final float[] params;

        ColorSource(JsonObject object) {
            kind = object.get("k").getAsInt();
            if (object.has("c")) {
                fixed = floats(object.get("c"));
            } else {
                fixed = null;
            }
            if (object.has("r")) {
                random = range(object.get("r"));
            } else {
                random = null;
            }
            if (object.has("s")) {
                start = range(object.get("s"));
            } else {
                start = null;
            }
            if (object.has("e")) {
                end = range(object.get("e"));
            } else {
                end = null;
            }
            if (object.has("p")) {
                params = floats(object.get("p"));
            } else {
                params = null;
            }
        }
    }

    static final class RingValue {
        final int kind;
        final float[] fixed;
        final float[][] position;
        final float[][] velocity;
        final float[][] acceleration;
        final float[][] start;
        final float[][] end;
        final float[] params;

        /**
         * Kind 0 holds a fixed value, with a bare number wrapped as a one-element array. Kind 1
         * holds position, velocity and acceleration ranges. Any other kind holds start and end
         * ranges with params.
         */
        RingValue(JsonObject object) {
            kind = object.get("k").getAsInt();
            float[] fixed = null;
            float[][] position = null;
            float[][] velocity = null;
            float[][] acceleration = null;
            float[][] start = null;
            float[][] end = null;
            float[] params = null;
            if (kind == 0) {
                JsonElement value = object.get("v");
                if (value.isJsonArray()) {
                    fixed = floats(value);
                } else {
                    fixed = new float[]{value.getAsFloat()};
                }
            } else if (kind == 1) {
                if (object.has("r")) {
                    // A plain random range "r" becomes a position with zero velocity and
                    // acceleration, so it stays at the sampled value.
                    position = range(object.get("r"));
                    velocity = new float[][]{{0.0F}, {0.0F}};
                    acceleration = new float[][]{{0.0F}, {0.0F}};
                } else {
                    position = range(object.get("p"));
                    velocity = range(object.get("v"));
                    acceleration = range(object.get("a"));
                }
            } else {
                start = range(object.get("s"));
                end = range(object.get("e"));
                params = floats(object.get("p"));
            }
            this.fixed = fixed;
            this.position = position;
            this.velocity = velocity;
            this.acceleration = acceleration;
            this.start = start;
            this.end = end;
            this.params = params;
        }
    }

    static final class Ring {
        final int billboard;
        final int vertexCount;
        final float startAngle;
        final float endAngle;
        final float startFade;
        final float endFade;
        final RingValue outer;
        final RingValue inner;
        final RingValue ratio;
        final ColorSource outerColor;
        final ColorSource centerColor;
        final ColorSource innerColor;

        Ring(JsonObject object) {
            billboard = object.get("bb").getAsInt();
            // At least three vertices, so a smaller "n" such as 2 still gives a triangle.
            vertexCount = Math.max(3, object.get("n").getAsInt());
            startAngle = object.get("sa").getAsFloat();
            endAngle = object.get("ea").getAsFloat();
            startFade = object.get("sf").getAsFloat();
            endFade = object.get("ef").getAsFloat();
            outer = new RingValue(object.getAsJsonObject("outer"));
            inner = new RingValue(object.getAsJsonObject("inner"));
            ratio = new RingValue(object.getAsJsonObject("ratio"));
            outerColor = new ColorSource(object.getAsJsonObject("oc"));
            centerColor = new ColorSource(object.getAsJsonObject("cc"));
            innerColor = new ColorSource(object.getAsJsonObject("ic"));
        }
    }
}
