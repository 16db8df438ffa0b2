/*
 * Client rendering for the orb entities: the stopper and mover orbs share one baked model of three
 * nested cubes and a renderer that hides the normal body pass, drawing the model instead through a
 * full-bright eyes layer with a per-orb texture. The whistler note is drawn as a thrown item. Both
 * register and layers must be wired to their NeoForge events, because each Renderer bakes LAYER
 * when it is constructed and that bake needs the definition supplied by layers.
 */
package com.hp.thermalshockreforged.client.orb;

import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.entity.orb.OrbEntityBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class OrbRenderers {
    /**
     * Single model layer shared by both orb renderers; the string given to Renderer only changes
     * the texture.
     */
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "model_tale_orb"), "main");

    private OrbRenderers() {
    }

    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        // The name becomes textures/entities/stopper_orb_trans.png in the thermal_shock_reforged
        // namespace.
        event.registerEntityRenderer(OrbContent.STOPPER_ORB.get(),
                context -> new Renderer<>(context, "stopper_orb_trans"));
        event.registerEntityRenderer(OrbContent.MOVER_ORB.get(),
                context -> new Renderer<>(context, "mover_orb_trans"));
        event.registerEntityRenderer(OrbContent.WHISTLER_NOTE.get(), ThrownItemRenderer::new);
    }

    public static void layers(final EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            final var mesh = new MeshDefinition();
            // Cubes of 16, 12 and 8 units are all centred on the part origin, so they nest one
            // inside another; the offset moves that centre 16 units down in model space.
            mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                            .texOffs(0, 0).addBox(-8.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F)
                            .texOffs(0, 32).addBox(-6.0F, -6.0F, -6.0F, 12.0F, 12.0F, 12.0F)
                            .texOffs(48, 32).addBox(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                    PartPose.offset(0.0F, 16.0F, 0.0F));
            // 80 by 80 texture sheet; the texOffs values 0,0 and 0,32 and 48,32 place each cube's
            // unwrapped faces on it.
            return LayerDefinition.create(mesh, 80, 80);
        });
    }

    private static final class TaleOrbModel<T extends Entity> extends EntityModel<T> {
        private final ModelPart head;

        private TaleOrbModel(final ModelPart root) {
            head = root.getChild("head");
        }

        @Override
        public void setupAnim(final T entity, final float limbSwing, final float limbSwingAmount,
                              final float ageInTicks, final float netHeadYaw, final float headPitch) {
            // ageInTicks grows by one per tick, so the cubes turn 1 radian every 20 ticks about
            // the x axis; after 40 ticks xRot is 2.0.
            head.xRot = ageInTicks / 20.0F;
        }

        @Override
        public void renderToBuffer(final PoseStack pose, final VertexConsumer vertices, final int light,
                                   final int overlay, final int color) {
            // The colour argument is passed straight through, so the eyes layer's -1 draws the
            // texture untinted.
            head.render(pose, vertices, light, overlay, color);
        }
    }

    private static final class Renderer<T extends OrbEntityBase> extends MobRenderer<T, TaleOrbModel<T>> {
        private final ResourceLocation texture;

        private Renderer(final EntityRendererProvider.Context context, final String texture) {
            // Shadow radius 0, so no shadow is drawn under the orb.
            super(context, new TaleOrbModel<>(context.bakeLayer(LAYER)), 0.0F);
            this.texture = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + texture + ".png");
            // The eyes layer gets the same texture and is the only pass that draws the model.
            addLayer(new Eyes<>(this, this.texture));
        }

        @Override
        public ResourceLocation getTextureLocation(final T entity) {
            return texture;
        }

        // The body is drawn only by the glowing Eyes layer.
        @Override
        protected boolean isBodyVisible(final T entity) {
            return false;
        }
    }

    private static final class Eyes<T extends OrbEntityBase> extends RenderLayer<T, TaleOrbModel<T>> {
        private final ResourceLocation texture;

        private Eyes(final RenderLayerParent<T, TaleOrbModel<T>> parent, final ResourceLocation texture) {
            super(parent);
            this.texture = texture;
        }

        @Override
        public void render(final PoseStack pose, final MultiBufferSource buffers, final int light,
                           final T entity, final float limbSwing, final float limbSwingAmount,
                           final float partialTick, final float ageInTicks, final float netHeadYaw,
                           final float headPitch) {
            // The eyes render type ignores the packed light, so the orb shows at full brightness
            // even in darkness.
            final var vertices = buffers.getBuffer(RenderType.eyes(texture));
            // NO_OVERLAY skips the red hurt tint, and -1 is opaque white, leaving the texture
            // colours unchanged.
            getParentModel().renderToBuffer(pose, vertices, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
