package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.client.weapons.FirearmBulletRenderer;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Short glowing beam for volcano bullets and liteprism/thistle beams. It draws the small laser beam
 * model of the firearm bullets, turned along the flight, with the texture named after the entity type
 * (textures/entities/&lt;type&gt;.png).
 */
final class SmallBeamRenderer<T extends LegacyArrowEntity> extends EntityRenderer<T> {
	private final ModelPart group;

	SmallBeamRenderer(EntityRendererProvider.Context context) {
		super(context);
		// Shares the baked layer of the firearm bullets. That layer must contain a child named
		// "group".
		group = context.bakeLayer(FirearmBulletRenderer.LAYER).getChild("group");
	}

	@Override
	public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.pushPose();
		// Interpolates between the last and the current tick for smooth motion. This -90 and the
		// +90 below turn the model to lie along the flight.
		pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
		pose.mulPose(Axis.ZP.rotationDegrees(90.0F + Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
		// Beams are light themselves, so they are drawn at full brightness.
		group.render(pose, buffers.getBuffer(RenderType.entityCutout(getTextureLocation(entity))),
				LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		// Popped before super.render(), so anything the base renderer draws is not turned with the
		// beam.
		pose.popPose();
		super.render(entity, yaw, partialTick, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(T entity) {
		// The namespace is always thermal_shock_reforged, whatever the entity type's namespace is.
		// Only the registry path is used in the file name.
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
				"textures/entities/" + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath() + ".png");
	}
}
