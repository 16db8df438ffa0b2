/*
 * Batches textured quads for effect sprites and rings into as few draws as possible. Call begin,
 * then any mix of origin, sprite and ring, then end. Each sprite or ring call goes through state,
 * which keeps appending to the open BufferBuilder while texture, blend mode, filtering and depth
 * test match the previous node. Otherwise it flushes the pending vertices as one draw and applies
 * the new render state first. Billboarded nodes take their axes from the viewer direction stored
 * by begin, combined with the node's pose.
 */
package com.hp.thermalshockreforged.client.vfx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * 批量构建器：按（贴图、blend、linear、depth）四个状态合并 quad，状态变化时提交。
 */
final class VfxBatch {
    /**
     * Unit quad centred on the origin; corners 0..3 are bottom-left, bottom-right, top-left and
     * top-right.
     */
    private static final float[][] DEFAULT_POSITIONS = {{-.5F, -.5F}, {.5F, -.5F}, {-.5F, .5F}, {.5F, .5F}};
    /**
     * Per-corner colour multiplier of 255 on every channel, which leaves the node colour unchanged
     * after channel divides by 255.
     */
    private static final float[] WHITE = {255F, 255F, 255F, 255F};
    /**
     * Unit vector pointing back toward the viewer: the negated look direction, set in begin.
     */
    private final Vector3f front = new Vector3f();
    /**
     * World offset added to every emitted vertex, set by origin.
     */
    private float ox;
    private float oy;
    private float oz;

    /**
     * Null means no batch is open, so the next state call always starts one.
     */
    private BufferBuilder builder;
    private ResourceLocation texture;
    /**
     * -1 marks that no blend state is applied yet; end restores it so no stale state matches.
     */
    private int blend = -1;
    private boolean linear;
    private boolean depth;

    /**
     * Must run before any sprite or ring call, since billboard reads front and the GL state here
     * is what batches draw with.
     */
    void begin(final Vector3f look) {
        this.front.set(look).negate().normalize();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
    }

    void origin(final double x, final double y, final double z) {
        this.ox = (float) x;
        this.oy = (float) y;
        this.oz = (float) z;
    }

    /**
     * Draws whatever is still pending, then restores default blending, depth writes, depth test
     * and culling. Clearing texture and blend makes the first node of the next frame reapply its
     * state.
     */
    void end() {
        this.flush();
        RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        this.texture = null;
        this.blend = -1;
    }

    /**
     * Applies a node's render state and opens a new builder, unless a builder is already open with
     * identical state. node.texture must not be null, since equals is called on it.
     */
    private void state(final VfxDefinition.Node node) {
        if (this.builder != null && node.texture.equals(this.texture)
                && node.blend == this.blend
                && node.linear == this.linear
                && node.depthTest == this.depth) {
            return;
        }
        // Pending vertices were built for the old state, so they are drawn before anything is
        // changed.
        this.flush();
        this.texture = node.texture;
        this.blend = node.blend;
        this.linear = node.linear;
        this.depth = node.depthTest;
        // Filtering is set on the shared texture object, so it also affects other users of that
        // texture.
        Minecraft.getInstance().getTextureManager().getTexture(this.texture).setFilter(this.linear, false);
        RenderSystem.setShaderTexture(0, this.texture);
        if (this.depth) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        // Reset to add first so a previous reverse-subtract batch does not carry into the other
        // modes.
        RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
        // Mode 0 overwrites, 2 is additive, 3 subtracts source from destination, and 4 multiplies
        // colour while keeping destination alpha. Any other value, 1 included, gets ordinary alpha
        // blending.
        switch (node.blend) {
            case 0 -> RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
            case 2 -> RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            case 3 -> {
                RenderSystem.blendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            }
            case 4 -> RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.SRC_COLOR,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            default -> RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
        // Quads with position, UV and colour, matching the shader set in begin.
        this.builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    /**
     * Does nothing when no batch is open, so calling it twice is harmless.
     */
    private void flush() {
        if (this.builder == null) {
            return;
        }
        MeshData mesh = this.builder.build();
        // Cleared before drawing so the builder is never reused after build.
        this.builder = null;
        // build returns null when nothing was added, and that case is skipped.
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }

    private void vertex(final Vector3f p, final float u, final float v, final float[] color, final float[] mul) {
        this.builder.addVertex(p.x + this.ox, p.y + this.oy, p.z + this.oz)
                .setUv(u, v)
                .setColor(channel(color[0] * mul[0]), channel(color[1] * mul[1]),
                        channel(color[2] * mul[2]), channel(color[3] * mul[3]));
    }

    /**
     * Colour and multiplier are both on a 0..255 scale, so their product is divided by 255. For
     * example, 128 × 128 = 16384, and 16384 / 255 rounds to 64. The result is then clamped to
     * 0..255.
     */
    private static int channel(final float value) {
        return Math.max(0, Math.min(255, Math.round(value / 255F)));
    }

    void sprite(final VfxDefinition.Node node, final Matrix4f pose, final float[] color) {
        // Checked before state so a fully transparent sprite neither flushes nor changes GL state.
        if (color[3] <= 0F) {
            return;
        }
        this.state(node);
        float[][] positions = node.positions == null ? DEFAULT_POSITIONS : node.positions;
        float u = node.uv[0];
        float v = node.uv[1];
        float w = node.uv[2];
        float h = node.uv[3];
        // The bottom corners take v + h, so texture rows run downward while positions run upward.
        float[][] uvs = {{u, v + h}, {u + w, v + h}, {u, v}, {u + w, v}};
        Vector3f[] corners = new Vector3f[4];
        // Fixed sprites keep the pose's full rotation and lie in its local XY plane.
        if (node.billboard == VfxDefinition.BILLBOARD_FIXED) {
            for (int i = 0; i < 4; i++) {
                corners[i] = pose.transformPosition(positions[i][0], positions[i][1], 0F, new Vector3f());
            }
        } else {
            // Billboarded sprites keep only the pose's translation and per-axis scale. Orientation
            // comes from the billboard axes instead.
            Vector3f[] axes = this.billboard(node.billboard, pose);
            Vector3f origin = pose.getTranslation(new Vector3f());
            Vector3f scale = pose.getScale(new Vector3f());
            for (int i = 0; i < 4; i++) {
                corners[i] = new Vector3f(origin)
                        .add(new Vector3f(axes[0]).mul(positions[i][0] * scale.x))
                        .add(new Vector3f(axes[1]).mul(positions[i][1] * scale.y));
            }
        }
        // Visits the corners in perimeter order BL, BR, TR, TL, so QUADS mode draws one quad and
        // not two crossed triangles.
        int[] order = {0, 1, 3, 2};
        for (int index : order) {
            float[] mul = node.cornerColors == null ? WHITE : node.cornerColors[index];
            this.vertex(corners[index], uvs[index][0], uvs[index][1], color, mul);
        }
    }

    /**
     * Returns {side, up} vectors for a billboarded quad, built from front and the pose's
     * normalized columns.
     */
    private Vector3f[] billboard(final int type, final Matrix4f pose) {
        Vector3f sx = pose.getColumn(0, new Vector3f());
        Vector3f sy = pose.getColumn(1, new Vector3f());
        Vector3f sz = pose.getColumn(2, new Vector3f());
        normalize(sx);
        normalize(sy);
        normalize(sz);
        Vector3f side;
        Vector3f up;
        // Y-axis mode keeps the pose's Y column as up and turns only around it, so side is
        // perpendicular to both up and the viewer.
        if (type == VfxDefinition.BILLBOARD_Y_AXIS) {
            up = new Vector3f(sy);
            side = normalize(new Vector3f(up).cross(this.front));
        } else {
            // Full facing uses world up to derive side, then derives up so that side, up and front
            // are mutually perpendicular.
            side = normalize(new Vector3f(0F, 1F, 0F).cross(this.front));
            up = normalize(new Vector3f(this.front).cross(side));
            // Rotated mode adds roll taken from the Y components of the pose's X and Y columns.
            // For a 90° roll, sx = (0,1,0) and sy = (-1,0,0), which gives sin 1 and cos 0, so side
            // becomes up and up becomes -side.
            if (type == VfxDefinition.BILLBOARD_ROTATED) {
                float r10 = sx.y;
                float r11 = sy.y;
                float norm = (float) Math.sqrt(Math.max(0F, r10 * r10 + r11 * r11));
                float sin = 0F;
                float cos = 1F;
                // When both columns are nearly horizontal the roll angle is undefined, so no
                // rotation is applied.
                if (Math.abs(norm) > 1.0E-3F) {
                    sin = r10 / norm;
                    cos = r11 / norm;
                }
                Vector3f newSide = new Vector3f(side).mul(cos).add(new Vector3f(up).mul(sin));
                Vector3f newUp = new Vector3f(up).mul(cos).sub(new Vector3f(side).mul(sin));
                side = newSide;
                up = newUp;
            }
        }
        return new Vector3f[]{side, up};
    }

    /**
     * Leaves near-zero vectors untouched, for example a cross product of parallel vectors, so the
     * result is never NaN.
     */
    private static Vector3f normalize(final Vector3f vector) {
        if (vector.lengthSquared() > 1.0E-12F) {
            vector.normalize();
        }
        return vector;
    }

    /**
     * Draws an arc band of ring.vertexCount segments. r holds outer radius and height, inner
     * radius and height, then the mid-band phase. color1, color2 and color3 colour the outer, mid
     * and inner edges.
     */
    void ring(final VfxDefinition.Node node, final Matrix4f poseIn, final float[] r,
              final float[] color1, final float[] color2, final float[] color3) {
        if (color1[3] <= 0F && color2[3] <= 0F && color3[3] <= 0F) {
            return;
        }
        this.state(node);
        VfxDefinition.Ring ring = node.ring;
        Matrix4f pose = poseIn;
        // Billboarded rings get a rebuilt pose whose X and Y columns are the billboard axes and
        // whose Z column is their normal, keeping the original translation and scale.
        if (ring.billboard != VfxDefinition.BILLBOARD_FIXED) {
            Vector3f[] axes = this.billboard(ring.billboard, poseIn);
            Vector3f origin = poseIn.getTranslation(new Vector3f());
            Vector3f scale = poseIn.getScale(new Vector3f());
            Vector3f normal = normalize(new Vector3f(axes[0]).cross(axes[1]));
            // The JOML constructor takes values column by column, so each row of arguments here is
            // one column.
            pose = new Matrix4f(
                    axes[0].x, axes[0].y, axes[0].z, 0F,
                    axes[1].x, axes[1].y, axes[1].z, 0F,
                    normal.x, normal.y, normal.z, 0F,
                    origin.x, origin.y, origin.z, 1F
            ).scale(scale);
        }
        float radius1 = r[0];
        float height1 = r[1];
        float radius2 = r[2];
        float height2 = r[3];
        float phase = r[4];
        // Phase 0 puts the mid edge on the inner radius and 1 on the outer. With radius1 2,
        // radius2 1 and phase .5, the mid radius is 1.5.
        float midRadius = radius2 + (radius1 - radius2) * phase;
        float midHeight = height2 + (height1 - height2) * phase;
        int count = ring.vertexCount;
        float totalAngle = ring.endAngle - ring.startAngle;
        float deltaAngle = totalAngle / count;
        // Adding 90° makes angle 0 start at +Y, because cos 90° is 0 and sin 90° is 1.
        double startAngle = Math.toRadians(ring.startAngle + 90F);
        double step = Math.toRadians(deltaAngle);
        float u0 = node.uv[0];
        float du = node.uv[2] / count;
        float v0 = node.uv[1];
        float vMid = v0 + node.uv[3] * .5F;
        float v1 = v0 + node.uv[3];
        float[] prev1 = color1.clone();
        float[] prev2 = color2.clone();
        float[] prev3 = color3.clone();
        // With a start fade the leading edge of the first segment starts fully transparent.
        if (ring.startFade > 0F) {
            prev1[3] = 0F;
            prev2[3] = 0F;
            prev3[3] = 0F;
        }
        float accumulate = 0F;
        // Floors avoid dividing by zero when a fade length is 0.
        float startFade = Math.max(1.0E-4F, ring.startFade);
        float endFade = Math.max(1.0E-4F, ring.endFade);
        for (int index = 0; index < count; index++) {
            double angle = startAngle + step * index;
            double nextAngle = angle + step;
            // Degrees swept up to this segment's trailing edge. Example: a 360° ring with 36
            // segments and startFade 30 gives factors 1/3 and 2/3 for segments 0 and 1, then 1
            // from segment 2.
            accumulate = Math.min(accumulate + deltaAngle, totalAngle);
            float factor = 1F;
            if (accumulate < startFade) {
                factor = accumulate / startFade;
            } else if (accumulate > totalAngle - endFade) {
                factor = 1F - (accumulate - (totalAngle - endFade)) / endFade;
            }
            factor = Math.max(0F, Math.min(1F, factor));
            float[] curr1 = color1.clone();
            float[] curr2 = color2.clone();
            float[] curr3 = color3.clone();
            // Alpha stays whole on the 0..255 scale. Clones keep the caller's arrays unchanged.
            curr1[3] = (float) Math.floor(curr1[3] * factor);
            curr2[3] = (float) Math.floor(curr2[3] * factor);
            curr3[3] = (float) Math.floor(curr3[3] * factor);
            Vector3f outA = point(pose, angle, radius1, height1);
            Vector3f outB = point(pose, nextAngle, radius1, height1);
            Vector3f mid1 = point(pose, angle, midRadius, midHeight);
            Vector3f mid2 = point(pose, nextAngle, midRadius, midHeight);
            Vector3f inA = point(pose, angle, radius2, height2);
            Vector3f inB = point(pose, nextAngle, radius2, height2);
            float u1 = u0 + du * index;
            float u2 = u1 + du;
            // Two quads per segment, outer-to-mid then mid-to-inner. Leading edges reuse the
            // previous segment's trailing colours, so alpha is continuous across segment joins.
            this.vertex(outA, u1, v0, prev1, WHITE);
            this.vertex(outB, u2, v0, curr1, WHITE);
            this.vertex(mid2, u2, vMid, curr2, WHITE);
            this.vertex(mid1, u1, vMid, prev2, WHITE);
            this.vertex(mid1, u1, vMid, prev2, WHITE);
            this.vertex(mid2, u2, vMid, curr2, WHITE);
            this.vertex(inB, u2, v1, curr3, WHITE);
            this.vertex(inA, u1, v1, prev3, WHITE);
            prev1 = curr1;
            prev2 = curr2;
            prev3 = curr3;
        }
    }

    /**
     * A point on a circle in the pose's local XY plane at the given height along local Z.
     */
    private static Vector3f point(final Matrix4f pose, final double angle, final float radius, final float height) {
        return pose.transformPosition((float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius, height, new Vector3f());
    }
}
