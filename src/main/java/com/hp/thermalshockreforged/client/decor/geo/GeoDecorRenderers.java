/*
 * Sets up client rendering for the geo decor blocks and items. Static hooks handle registration
 * events: one GeckoLib block-entity renderer for each decor kind, a no-op renderer for the cake
 * consumption entity, hologram particle providers, and client extensions for the decor part block
 * and each decor item. The block and item renderers share one generic Model, which builds the
 * model, texture and animation paths from the kind. Civilians, capsules and shale pots get
 * different paths depending on their block state. The frigid altar kind also draws a beacon-style
 * beam above its block, and its culling box and render distance are widened to fit the beam.
 */
package com.hp.thermalshockreforged.client.decor.geo;

import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.content.decor.geo.BrimstoneCakeConsumption;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.DecorPartBlock;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorItem;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.geo.ShalePotBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class GeoDecorRenderers {
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		for (GeoDecorKind kind : GeoDecorKind.values())
			event.registerBlockEntityRenderer(GeoDecorContent.entity(kind), context -> new BlockRenderer());
		// NoopRenderer gives the consumption entity a renderer that draws nothing.
		event.registerEntityRenderer(BrimstoneCakeConsumption.TYPE.get(), NoopRenderer::new);
	}

	public static void particles(RegisterParticleProvidersEvent event) {
		for (int i = 0; i < GeoDecorContent.HOLOGRAM_PARTICLES.size(); i++) {
			// Effect names are 1-based: index 0 registers holo1 and index 1 registers holo2; the
			// lambda captures the name built on each pass.
			String effect = "holo" + (i + 1);
			event.registerSpriteSet(GeoDecorContent.HOLOGRAM_PARTICLES.get(i).get(),
					sprites -> new AaaStationaryParticle.Provider(sprites, effect, 0,
							ParticleRenderType.PARTICLE_SHEET_LIT, true, false, 0));
		}
	}

	public static void extensions(RegisterClientExtensionsEvent event) {
		event.registerBlock(new IClientBlockExtensions() {
			@Override
			public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
				// Hit particles are drawn for the main block that DecorPartBlock.main finds, so
				// hitting a part shows the main block's crack particles; if no main is found,
				// nothing is shown.
				if (target instanceof BlockHitResult hit) {
					BlockPos main = DecorPartBlock.main(level, hit.getBlockPos(), state);
					if (main != null)
						manager.crack(main, hit.getDirection());
				}
				// Returning true suppresses the default hit particles, including when no main
				// block was found.
				return true;
			}

			@Override
			public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
				// Nothing is spawned and true is returned, so breaking a part shows no destroy
				// particles.
				return true;
			}
		}, GeoDecorContent.DECOR_PART.get());
		for (GeoDecorKind kind : GeoDecorKind.values()) {
			// Each item gets its own extension object and its own renderer, which is created
			// lazily.
			event.registerItem(new IClientItemExtensions() {
				private ItemRenderer renderer;

				@Override
				public BlockEntityWithoutLevelRenderer getCustomRenderer() {
					if (renderer == null)
						renderer = new ItemRenderer();
					return renderer;
				}
			}, GeoDecorContent.item(kind));
		}
	}

	/**
	 * Draws every decor block entity through the shared Model with a translucent render type, and
	 * adds a beam only for FRIGID_ALTAR.
	 */
	private static final class BlockRenderer extends GeoBlockRenderer<GeoDecorBlockEntity> {
		private static final int BEAM_COLOR = 0xFF5FD4FF;
		/**
		 * Horizontal distance in blocks within which the altar and its beam keep rendering.
		 */
		private static final int BEAM_RANGE = 256;

		private BlockRenderer() {
			super(new Model<>());
		}

		private static boolean beacon(GeoDecorBlockEntity entity) {
			return entity.kind == GeoDecorKind.FRIGID_ALTAR;
		}

		@Override
		public void render(GeoDecorBlockEntity entity, float partialTick, PoseStack poseStack,
				MultiBufferSource buffers, int packedLight, int packedOverlay) {
			// The model is drawn first; the beam is skipped when there is no level, because the
			// beam's animation time comes from the level's game time.
			super.render(entity, partialTick, poseStack, buffers, packedLight, packedOverlay);
			if (!beacon(entity) || entity.getLevel() == null)
				return;
			// The beam reaches up to y 1024. A block at y 64 gets height 960; a block at y 1023 or
			// higher gets 1 or less and draws no beam.
			int height = 1024 - entity.getBlockPos().getY();
			if (height <= 1)
				return;
			BeaconRenderer.renderBeaconBeam(poseStack, buffers, BeaconRenderer.BEAM_LOCATION, partialTick, 1,
					entity.getLevel().getGameTime(), 1, height, BEAM_COLOR, 0.2F, 0.25F);
		}

		@Override
		public boolean shouldRenderOffScreen(GeoDecorBlockEntity entity) {
			// The beam rises far above the block, so the altar keeps rendering even when its block
			// is off screen.
			return beacon(entity) || super.shouldRenderOffScreen(entity);
		}

		@Override
		public boolean shouldRender(GeoDecorBlockEntity entity, Vec3 camera) {
			// For the altar, Y is zeroed on both points so only horizontal distance counts: a
			// camera far overhead still renders the beam, while one 257 blocks away sideways does
			// not.
			return !beacon(entity)
					? super.shouldRender(entity, camera)
					: Vec3.atCenterOf(entity.getBlockPos()).multiply(1, 0, 1)
							.closerThan(camera.multiply(1, 0, 1), BEAM_RANGE);
		}

		@Override
		public AABB getRenderBoundingBox(GeoDecorBlockEntity entity) {
			if (!beacon(entity))
				return super.getRenderBoundingBox(entity);
			BlockPos pos = entity.getBlockPos();
			// The box covers the block's column from its base up to y 1024, matching the beam, so
			// culling keeps it while any part of the beam is in view.
			return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, 1024, pos.getZ() + 1);
		}

		@Override
		public RenderType getRenderType(GeoDecorBlockEntity entity, ResourceLocation texture,
				MultiBufferSource buffers, float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class ItemRenderer extends GeoItemRenderer<GeoDecorItem> {
		private ItemRenderer() {
			super(new Model<>());
		}

		@Override
		public RenderType getRenderType(GeoDecorItem item, ResourceLocation texture, MultiBufferSource buffers,
				float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	/**
	 * Used by both the block and item renderers; T is expected to be a GeoDecorBlockEntity or a
	 * GeoDecorItem.
	 */
	private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
		private GeoDecorKind kind(T entity) {
			// Anything that is not a block entity is cast to GeoDecorItem, so any other animatable
			// type throws ClassCastException here.
			return entity instanceof GeoDecorBlockEntity block ? block.kind : ((GeoDecorItem) entity).kind;
		}

		private String civilianAsset(T entity) {
			// Items have no block state, so they always resolve to variant 0.
			int variant = entity instanceof GeoDecorBlockEntity block
					? block.getBlockState().getValue(DialogueBlock.VARIANT)
					: 0;
			// Variant 6 selects the sootling asset; other variants are 1-based, so 0 gives civil1
			// and 5 gives civil6.
			return variant == 6 ? "neon_lime_sootling" : "civil" + (variant + 1);
		}

		@Override
		public ResourceLocation getModelResource(T entity) {
			// Civilians load a geo file chosen by variant; every other kind uses the path stored
			// on its kind.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", kind(entity) == GeoDecorKind.CIVILIAN
					? "geo/" + civilianAsset(entity) + ".geo.json"
					: kind(entity).model);
		}

		@Override
		public ResourceLocation getTextureResource(T entity) {
			String texture = kind(entity).texture;
			// Capsule variants 1 to 4 select a named texture, and any other value falls back to
			// the plain capsule; items of this kind keep their kind's default texture.
			if (entity instanceof GeoDecorBlockEntity block && block.kind == GeoDecorKind.CAPSULE) {
				String s = switch (block.getBlockState().getValue(CapsuleBlock.VARIANT)) {
					case 1 -> "capsule_errant";
					case 2 -> "capsule_frostilyte";
					case 3 -> "capsule_kilolyte";
					case 4 -> "capsule_ripple";
					default -> "capsule";
				};
				texture = "textures/block/" + s + ".png";
			}
			// Shale pot textures are 1-based, so variant 0 loads pot1.png.
			if (entity instanceof GeoDecorBlockEntity block && block.kind == GeoDecorKind.SHALE_POT)
				texture = "textures/block/pot" + (block.getBlockState().getValue(ShalePotBlock.VARIANT) + 1) + ".png";
			// Civilian textures use the same name as the model asset, except the sootling, whose
			// texture file is neon_sootling.
			if (kind(entity) == GeoDecorKind.CIVILIAN)
				texture = "textures/block/" + (civilianAsset(entity).equals("neon_lime_sootling") ? "neon_sootling" : civilianAsset(entity)) + ".png";
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", texture);
		}

		@Override
		public ResourceLocation getAnimationResource(T entity) {
			// The animation path follows the same civilian rule as the model path.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", kind(entity) == GeoDecorKind.CIVILIAN
					? "animations/" + civilianAsset(entity) + ".animation.json"
					: kind(entity).animation);
		}
	}
}
