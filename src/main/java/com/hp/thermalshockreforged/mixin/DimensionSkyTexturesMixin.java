/*
 * Swaps the vanilla sun and moon textures that the client's level renderer binds while drawing the
 * sky, but only while the client's current level is the Loqendia dimension or the Atlas palace
 * dimension. A single hook intercepts the texture argument of RenderSystem.setShaderTexture inside
 * renderSky. It returns either the original location or a replacement from this mod's namespace,
 * so vanilla's sky drawing code runs unchanged apart from which image is bound.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(LevelRenderer.class)
public abstract class DimensionSkyTexturesMixin {
    @Unique private static final ResourceLocation THERMAL_SHOCK_REFORGED_SUN = ResourceLocation.withDefaultNamespace("textures/environment/sun.png");
    @Unique private static final ResourceLocation THERMAL_SHOCK_REFORGED_MOON = ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png");
    @Unique private static final ResourceLocation THERMAL_SHOCK_REFORGED_LOQUE_SUN = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/loque_sun.png");
    @Unique private static final ResourceLocation THERMAL_SHOCK_REFORGED_AQERON_PHASES = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/aqeron_phases.png");
    @Unique private static final ResourceLocation THERMAL_SHOCK_REFORGED_LOQENDIA_PHASES = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/loqendia_phases.png");

    /**
     * index 1 picks the ResourceLocation argument and leaves the texture slot integer alone.
     * require = 2 makes mixin application fail unless two matching setShaderTexture calls are
     * found in renderSky.
     */
    @ModifyArg(method = "renderSky", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V"), index = 1, require = 2)
    private ResourceLocation thermalShockReforged$dimensionSkyTexture(ResourceLocation texture) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded there is no dimension to test, so the vanilla texture is
        // kept.
        if (level == null) return texture;
        var loqendia = level.dimension().equals(LoqendiaContent.DIMENSION);
        var aqeron = level.dimension().equals(AtlasContent.PALACE);
        if (!loqendia && !aqeron) return texture;
        if (texture.equals(THERMAL_SHOCK_REFORGED_SUN)) return THERMAL_SHOCK_REFORGED_LOQUE_SUN;
        // The phase sheets are assigned crosswise: Loqendia gets the aqeron sheet and the palace
        // gets the loqendia sheet. Both dimensions share the loque sun.
        if (texture.equals(THERMAL_SHOCK_REFORGED_MOON)) return loqendia ? THERMAL_SHOCK_REFORGED_AQERON_PHASES : THERMAL_SHOCK_REFORGED_LOQENDIA_PHASES;
        // Any other texture bound at these calls passes through untouched, even inside the two
        // dimensions.
        return texture;
    }
}
