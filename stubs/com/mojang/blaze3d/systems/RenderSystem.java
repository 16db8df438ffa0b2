// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** OpenGL state changes; all do nothing here except the bound shader textures, which are kept by id. */
public final class RenderSystem {
    private static final int[] shaderTextures = new int[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor sourceFactor, GlStateManager.DestFactor destFactor) {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor sourceFactor, GlStateManager.DestFactor destFactor,
            GlStateManager.SourceFactor sourceFactorAlpha, GlStateManager.DestFactor destFactorAlpha) {
    }

    public static void blendEquation(int mode) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void depthFunc(int depthFunc) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    /** Binds the texture to a sampler slot: only the texture's id is kept. */
    public static void setShaderTexture(int shaderTexture, ResourceLocation textureId) {
        // Minecraft queues this call when made off the render thread; this stub stores the id at
        // once.
        if (shaderTexture >= 0 && shaderTexture < shaderTextures.length)
            shaderTextures[shaderTexture] = Minecraft.getInstance().getTextureManager().getTexture(textureId).getId();
    }

    public static int getShaderTexture(int shaderTexture) {
        return shaderTexture >= 0 && shaderTexture < shaderTextures.length ? shaderTextures[shaderTexture] : 0;
    }

    public static void setShader(Supplier<ShaderInstance> shaderSupplier) {
    }
}
