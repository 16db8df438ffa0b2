/*
 * Registers renderers for three huntress entity types. The NPC and the boss share one GeckoLib
 * model with the same geometry and animation files. The task entity gets a renderer that draws
 * nothing. The shared Model picks a texture based on whether the entity is a boss, and both
 * visible renderers turn the "head" bone to the look angles, draw with a translucent render type
 * and cast a one-block shadow.
 */
package com.hp.thermalshockreforged.client.huntress;

import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressBossEntity;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class HuntressRenderers {
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(HuntressContent.NPC.get(), NpcRenderer::new);
		event.registerEntityRenderer(HuntressContent.BOSS.get(), BossRenderer::new);
		// NoopRenderer draws nothing for this entity type, so task entities have no visible model.
		event.registerEntityRenderer(HuntressContent.TASK.get(), NoopRenderer::new);
	}

	private static final class Model<T extends LivingEntity & GeoEntity>
			extends GeoModel<T> {
		@Override
		public ResourceLocation getModelResource(T entity) {
			return HuntressContent.id("geo/huntress.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(T entity) {
			return HuntressContent.id("animations/huntress.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(T entity) {
			// Any entity that is not a HuntressBossEntity is cast to HuntressEntity, so this Model
			// must only be used for those two types; another type would throw ClassCastException
			// here.
			return HuntressContent.id("textures/entities/"
					+ (entity instanceof HuntressBossEntity boss ? boss.texture() : ((HuntressEntity) entity).texture())
					+ ".png");
		}

		@Override
		public void setCustomAnimations(T entity, long instanceId,
				AnimationState<T> state) {
			super.setCustomAnimations(entity, instanceId, state);
			// Rotation is skipped when the geometry has no "head" bone or the state carries no
			// entity model data.
			GeoBone head = this.getAnimationProcessor().getBone("head");
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			if (head != null && data != null) {
				// Degrees are converted to radians, so a pitch of 45 becomes about 0.785.
				head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}

	private static final class NpcRenderer
			extends GeoEntityRenderer<HuntressEntity> {
		private NpcRenderer(EntityRendererProvider.Context context) {
			// Each renderer builds its own Model, although both point at the same geometry and
			// animation files.
			super(context, new Model<>());
			this.shadowRadius = 1.0F;
		}

		@Override
		public RenderType getRenderType(HuntressEntity animatable,
				ResourceLocation texture, MultiBufferSource buffers,
				float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class BossRenderer
			extends GeoEntityRenderer<HuntressBossEntity> {
		private BossRenderer(EntityRendererProvider.Context context) {
			super(context, new Model<>());
			// The boss casts the same one-block shadow as the NPC.
			this.shadowRadius = 1.0F;
		}

		@Override
		public RenderType getRenderType(HuntressBossEntity animatable,
				ResourceLocation texture, MultiBufferSource buffers,
				float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private HuntressRenderers() {}
}
