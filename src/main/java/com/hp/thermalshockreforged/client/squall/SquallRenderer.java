/*
 * Draws the squall as a single textured quad rather than a model. render derives the alpha, the
 * size and a sideways shake from the entity's lit, enraged and cast state and its age. It then
 * emits a four-vertex camera-facing square through vertex. The shadow is disabled, and the quad is
 * lit at full brightness regardless of world light.
 */
package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The squall has no model of its own: its face is a camera-facing billboard whose alpha
 * pulses while lit, which grows when enraged, and which swells and shakes while casting.
 */
public final class SquallRenderer extends EntityRenderer<SquallEntity> {

	private static final ResourceLocation TEXTURE = SquallContent.id("textures/particle/squall_visage.png");

	public SquallRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 0F;
	}

	@Override
	public void render(SquallEntity entity, float entityYaw, float partialTick, PoseStack pose,
			MultiBufferSource buffers, int packedLight) {
		// The super call runs even for dead entities, so the base entity handling is kept and only
		// the quad is skipped.
		super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
		if (!entity.isAlive()) {
			return;
		}
		// A fractional age keeps the sine animations smooth between ticks.
		float age = entity.tickCount + partialTick;
		float alpha = 1F;
		float size = 2F;
		if (entity.lit()) {
			// While lit, the alpha pulses between 0.2 and 0.7. An unlit squall stays fully opaque.
			alpha = 0.45F + 0.25F * Mth.sin(age * 1.3F);
		}
		if (entity.enraged()) {
			size = 2.3F;
		}
		float shake = 0F;
		if (entity.cast() != 0) {
			// The cast swell multiplies any enraged size. An enraged caster spans about 2.39 to
			// 2.58, and a normal caster spans 2.08 to 2.24.
			size *= 1.08F + 0.04F * Mth.sin(age * 1.5F);
			shake = Mth.sin(age * 7F) * 0.04F;
		}
		pose.pushPose();
		// lift to the visage's height with a slow bob
		pose.translate(shake, 1.4D + Mth.sin(age * 0.08F) * 0.08F, 0D);
		// The rotation comes after the translate, so the offset stays in world axes while the quad
		// turns to face the camera.
		pose.mulPose(this.entityRenderDispatcher.cameraOrientation());
		pose.scale(size, size, size);
		VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
		PoseStack.Pose last = pose.last();
		// The corners run counter-clockwise from the bottom left over a square from -1 to 1, so
		// the face is 2 × size blocks wide. A v of 1 at the bottom keeps the texture upright.
		vertex(consumer, last, -1F, -1F, 0F, 1F, alpha);
		vertex(consumer, last, 1F, -1F, 1F, 1F, alpha);
		vertex(consumer, last, 1F, 1F, 1F, 0F, alpha);
		vertex(consumer, last, -1F, 1F, 0F, 0F, alpha);
		pose.popPose();
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float u, float v, float alpha) {
		// always drawn at full brightness
		consumer.addVertex(pose, x, y, 0F).setColor(1F, 1F, 1F, alpha).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose, 0F, 1F, 0F);
	}

	@Override
	public ResourceLocation getTextureLocation(SquallEntity entity) {
		return TEXTURE;
	}
}
