/*
 * Registers one client extension shared by the flintsteel rifle and the hailfall: a lazily built
 * GeckoLib renderer, an arm pose and a first-person hand offset. Because one Renderer and one
 * Model serve both items, Model picks its geometry, texture and animation per call from
 * item.isHailfall(). The pose and hand transform logic is the same for both items.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.FirearmItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

final class FirearmClient {
    private FirearmClient() {
    }

    /**
     * Registers the extension once for two items, so both read from the same cached renderer.
     */
    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created on the first getCustomRenderer call and then shared by the rifle and the
            // hailfall.
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new Renderer();
                }
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(
                    LivingEntity entity, InteractionHand hand, ItemStack stack
            ) {
                // Non-empty stack held in the hand that getUsedItemHand reports gives the pose in
                // ZapGauntletArmPose.POSE; everything else gets EMPTY.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(
                    PoseStack pose,
                    LocalPlayer player,
                    HumanoidArm arm,
                    ItemStack stack,
                    float partialTick, float equipProcess, float swingProcess
            ) {
                // Right arm (0.56, -0.52, -0.72), left arm (-0.56, -0.52, -0.72); only x flips
                // sign.
                pose.translate(
                        (arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F
                );
                // Only the exact stack object the player is using gets the extra 0.05 on each
                // axis.
                if (player.getUseItem() == stack) {
                    pose.translate(0.05, 0.05, 0.05);
                }
                // True suppresses the vanilla hand transform for both items.
                return true;
            }
        },
                WeaponContent.FLINTSTEEL_RIFLE.get(),
                WeaponContent.HAILFALL.get());
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoItemRenderer<FirearmItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public RenderType getRenderType(
                FirearmItem item,
                ResourceLocation texture,
                MultiBufferSource buffers,
                float partialTick
        ) {
            // Translucent type, so the selected texture's alpha is blended for either item.
            return RenderType.entityTranslucent(texture);
        }
    }

    /**
     * Decides every resource per item, so one shared renderer can draw two different weapons.
     */
    private static final class Model extends GeoModel<FirearmItem> {
        @Override
        public ResourceLocation getModelResource(FirearmItem item) {
            // isHailfall() true gives the hailfall files; any other FirearmItem gets the
            // flint-steel rifle files, and the texture and animation getters below split the same
            // way.
            return resource(item.isHailfall()
                    ? "geo/hailfall.geo.json"
                    : "geo/flint-steel_rifle.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(FirearmItem item) {
            return resource(item.isHailfall()
                    ? "textures/item/hailfall.png"
                    : "textures/item/flintsteel_rifle_rubicon.png");
        }

        @Override
        public ResourceLocation getAnimationResource(FirearmItem item) {
            return resource(item.isHailfall()
                    ? "animations/hailfall.animation.json"
                    : "animations/flint-steel_rifle.animation.json");
        }
    }
}
