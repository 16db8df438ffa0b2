/*
 * Renders the thrown disk from a model part built in code rather than loaded from a file. layers
 * registers a single box under LAYER, the constructor bakes that layer and keeps its "disk" child,
 * and render turns the part by the entity's interpolated yaw and pitch before adding a spin. The
 * layer must be registered before this renderer is built, or baking LAYER has nothing to find.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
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

/** The thrown liteprism disk: a flat disk that keeps level with its flight and spins fast about its centre. */
public final class LiteprismDiskRenderer extends EntityRenderer<LiteprismDiskProjectileEntity> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath(
                    "thermal_shock_reforged", "model_liteprism_disk"), "main");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/liteprism_disk.png");
    private final ModelPart disk;

    public LiteprismDiskRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The child name must match the "disk" name given in layers.
        disk = context.bakeLayer(LAYER).getChild("disk");
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            // The box spans -5 to 5 on x and z and -0.5 to 0.5 on y, so it is centred on the
            // origin and every rotation turns it about its own middle.
            mesh.getRoot().addOrReplaceChild("disk", CubeListBuilder.create()
                    .texOffs(0, 0)
                    .addBox(-5.0F, -0.5F, -5.0F, 10.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)),
                    PartPose.ZERO);
            // UV coordinates are read against a 64 by 32 texture.
            return LayerDefinition.create(mesh, 64, 32);
        });
    }

    @Override
    public void render(
            LiteprismDiskProjectileEntity entity,
            float yaw,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light
    ) {
        pose.pushPose();
        // Yaw is blended between the previous and the current tick so the turn looks smooth
        // between frames, then shifted by 90 degrees.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // The spin is applied last so that it happens within the disk's own tilted plane. At 36
        // degrees per tick the disk makes one full turn every 10 ticks.
        pose.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTick) * 36.0F));
        // A white, fully opaque tint leaves the texture's colours unchanged, and the cutout type
        // drops transparent pixels.
        disk.render(pose, buffers.getBuffer(RenderType.entityCutout(TEXTURE)),
                light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        // The pose is popped before super.render, so the base class draws in the unrotated pose.
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(LiteprismDiskProjectileEntity entity) {
        return TEXTURE;
    }
}
