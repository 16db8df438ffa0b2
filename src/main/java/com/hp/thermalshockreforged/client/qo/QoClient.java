/*
 * Registers client rendering for two entity types and a screen for every page menu. Each renderer
 * wraps a GeckoLib model that looks up geometry, animation and a per-entity texture under the mod
 * namespace, and draws it with a translucent render type. Both registration methods take the event
 * object, so they only run once the event bus delivers it.
 */
package com.hp.thermalshockreforged.client.qo;

import com.hp.thermalshockreforged.entity.qo.DefectorMachinistEntity;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoPage;
import com.hp.thermalshockreforged.entity.qo.ThermoidEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class QoClient {
public static void renderers(EntityRenderersEvent.RegisterRenderers rendererEvent) {
// Each entity type gets its own renderer class, passed as a constructor reference so the game
// builds one instance from its renderer context.
rendererEvent.registerEntityRenderer(QoContent.DEFECTOR_MACHINIST.get(), Renderer::new);
rendererEvent.registerEntityRenderer(QoContent.THERMOID.get(), ThermoidRenderer::new);
}

public static void screens(RegisterMenuScreensEvent screenEvent) {
// Loops over every page constant, so each page's menu type is bound to the same screen class and a
// new page needs no extra registration.
for (QoPage page : QoPage.values()) {
screenEvent.register(QoContent.menu(page), QoScreen::new);
}
}

/**
 * All model, animation and texture paths are resolved in this mod's namespace, relative to its
 * assets folder.
 */
private static ResourceLocation id(String path) {
return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
}

private static final class Renderer extends GeoEntityRenderer<DefectorMachinistEntity> {
Renderer(EntityRendererProvider.Context context) {
super(context, new Model());
// Shadow radius is 0.5 here and 0.2 for the thermoid renderer; scale is left at 1 for both.
this.shadowRadius = 0.5F;
this.withScale(1);
}

@Override
public RenderType getRenderType(DefectorMachinistEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
float partialTick) {
// Uses the texture chosen by the model and a translucent type, so partly transparent texture
// pixels blend instead of being drawn opaque.
return RenderType.entityTranslucent(texture);
}
}

private static final class ThermoidRenderer extends GeoEntityRenderer<ThermoidEntity> {
ThermoidRenderer(EntityRendererProvider.Context context) {
super(context, new ThermoidModel());
this.shadowRadius = 0.2F;
this.withScale(1);
}

@Override
public RenderType getRenderType(ThermoidEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
return RenderType.entityTranslucent(texture);
}
}

/**
 * Geometry and animation files are fixed, while the texture is chosen per entity.
 */
private static final class ThermoidModel extends GeoModel<ThermoidEntity> {
@Override
public ResourceLocation getModelResource(ThermoidEntity entity) {
return id("geo/thermoid.geo.json");
}

@Override
public ResourceLocation getAnimationResource(ThermoidEntity entity) {
return id("animations/thermoid.animation.json");
}

@Override
public ResourceLocation getTextureResource(ThermoidEntity entity) {
// The texture is read from the entity at render time, so a texture name "x" gives
// textures/entities/x.png and can differ between two entities of the same type.
return id("textures/entities/" + entity.texture() + ".png");
}
}

private static final class Model extends GeoModel<DefectorMachinistEntity> {
@Override
public ResourceLocation getModelResource(DefectorMachinistEntity animatable) {
return id("geo/qo.geo.json");
}

@Override
public ResourceLocation getAnimationResource(DefectorMachinistEntity animatable) {
return id("animations/qo.animation.json");
}

@Override
public ResourceLocation getTextureResource(DefectorMachinistEntity animatable) {
// Same per-entity lookup as the thermoid model, under textures/entities/.
return id("textures/entities/" + animatable.texture() + ".png");
}
}
}
