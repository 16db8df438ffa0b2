/*
 * Draws the net bullet as a flat textured sheet. It turns to face the entity's interpolated yaw
 * and pitch, and spins around its flight axis. layers registers the one-part model under LAYER,
 * and the constructor bakes it, so the registration has to happen first.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.entity.projectile.NetBulletEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** The net launcher's net: a square mesh held across the flight path, spinning as it flies. */
public final class NetBulletRenderer extends EntityRenderer<NetBulletEntity> {
	private static final ModelLayerLocation LAYER = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "model_net_bullet"), "main");
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/net_bullet.png");
	private final ModelPart net;

	NetBulletRenderer(EntityRendererProvider.Context context) {
		super(context);
		// Takes the "net" child defined in layers; the names must match.
		net = context.bakeLayer(LAYER).getChild("net");
	}

	public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(LAYER, () -> {
			MeshDefinition mesh = new MeshDefinition();
			// A flat 16x16 pixel sheet in the plane across the flight axis (x).
			mesh.getRoot().addOrReplaceChild("net", CubeListBuilder.create()
					.texOffs(0, 0)
					.addBox(0.0F, -8.0F, -8.0F, 0.0F, 16.0F, 16.0F),
					PartPose.ZERO);
			// The texture is 32 by 32; a zero-thickness 16 by 16 box only needs its two faces from
			// that sheet.
			return LayerDefinition.create(mesh, 32, 32);
		});
	}

	@Override
	public void render(NetBulletEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.pushPose();
		// Subtracting 90 degrees turns the model's x axis onto the entity's heading.
		pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
		pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
		// Spins 20 degrees per tick, so about 18 ticks per full turn; adding partialTick keeps the
		// spin smooth between ticks.
		pose.mulPose(Axis.XP.rotationDegrees((entity.tickCount + partialTick) * 20.0F));
		// No culling keeps both faces visible, and the white colour leaves the texture untinted.
		net.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		pose.popPose();
		// The base renderer is called after the pose is popped, so any name tag it draws is not
		// spun.
		super.render(entity, yaw, partialTick, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(NetBulletEntity entity) {
		return TEXTURE;
	}
}
