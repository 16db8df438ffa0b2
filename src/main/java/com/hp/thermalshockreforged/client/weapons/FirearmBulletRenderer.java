/*
 * Draws the flintsteel rifle and hailfall bullet entities as a single long textured box that
 * follows each bullet's interpolated yaw and pitch, and registers renderers for those bullets and
 * for two sound entities. The layers method must register the LAYER mesh before any renderer is
 * built, because the constructor bakes that layer and takes its "group" child. render wraps its
 * rotations in a push/pop pair so they do not reach the base renderer's drawing.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.FirearmBulletEntity;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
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
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class FirearmBulletRenderer extends EntityRenderer<FirearmBulletEntity> {
    /**
     * Model layer shared by layers(), which defines it, and the constructor, which bakes it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath(
                    "thermal_shock_reforged", "model_small_laser_beam"), "main");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/gruntglow.png");
    /**
     * The baked box drawn for every bullet; it is resolved once per renderer instance.
     */
    private final ModelPart group;

    public FirearmBulletRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The child name must match the "group" part added in layers().
        group = context.bakeLayer(LAYER).getChild("group");
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            // A 4 by 4 by 48 box running from z = -16 to 32, placed at offset (1, 16, -8); its
            // length lies along z before render rotates it.
            mesh.getRoot().addOrReplaceChild("group", CubeListBuilder.create()
                    .texOffs(0, 0)
                    .addBox(-3.0F, -3.0F, -16.0F, 4.0F, 4.0F, 48.0F, new CubeDeformation(0.0F)),
                    PartPose.offset(1.0F, 16.0F, -8.0F));
            // The 128 by 128 texture size sets how the box's UVs map onto gruntglow.png.
            return LayerDefinition.create(mesh, 128, 128);
        });
    }

    /**
     * Both bullet types share this renderer class and the same texture and mesh.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                WeaponContent.FLINTSTEEL_RIFLE_BULLET.get(), FirearmBulletRenderer::new);
        event.registerEntityRenderer(
                WeaponContent.HAILFALL_BULLET.get(), FirearmBulletRenderer::new);
        // The two sound entities get NoopRenderer, so they exist in the world but draw nothing.
        event.registerEntityRenderer(
                WeaponContent.RIFLE_CYCLE_SOUND.get(), NoopRenderer::new);
        event.registerEntityRenderer(
                WeaponContent.SPELEOTHEM_SOUND.get(), NoopRenderer::new);
    }

    @Override
    public void render(
            FirearmBulletEntity entity,
            float yaw,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light
    ) {
        // Push and pop keep the rotations local to the box, so super.render starts from the
        // untouched pose.
        pose.pushPose();
        // Yaw is interpolated between the last and current tick; with partialTick 0.5, yRotO 10
        // and yRot 20 the angle is 15, minus 90 gives -75 degrees.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        // Applied after the yaw rotation, so the pitch turn happens in the already yawed frame; a
        // pitch of 0 still rotates 90 degrees about Z.
        pose.mulPose(Axis.ZP.rotationDegrees(90.0F + Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // Cutout render type with no overlay and an opaque white tint, so texture colours are
        // drawn unchanged.
        group.render(pose, buffers.getBuffer(RenderType.entityCutout(TEXTURE)),
                light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(FirearmBulletEntity entity) {
        return TEXTURE;
    }
}
