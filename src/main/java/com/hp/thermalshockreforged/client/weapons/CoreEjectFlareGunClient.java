/*
 * Supplies client rendering for the core eject flare gun: NeoForge receives an item extension that
 * creates a GeckoLib renderer on demand, chooses the arm pose and offsets the first-person hand.
 * Renderer draws through Model, whose three getters name constant files under
 * thermal_shock_reforged. The hand transform and the arm pose are computed fresh on each call from
 * the arm, the hand and the player's use item.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.CoreEjectFlareGunItem;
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

final class CoreEjectFlareGunClient {
    private CoreEjectFlareGunClient() {
    }

    /**
     * Registers against WeaponContent.CORE_EJECT_FLARE_GUN, resolving it with get() while the
     * event is being handled.
     */
    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Holds the single renderer for this extension; it is null until GeckoLib first asks
            // for it.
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
                // Both conditions must hold for the ZapGauntletArmPose.POSE value: the stack has
                // content and this hand equals getUsedItemHand(); otherwise the result is EMPTY.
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
                // For example, the left arm is translated by (-0.56, -0.52, -0.72) and the right
                // arm by (0.56, -0.52, -0.72).
                pose.translate(
                        (arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F
                );
                // The == test on the stack object limits the extra (0.05, 0.05, 0.05) nudge to the
                // stack the player is actively using.
                if (player.getUseItem() == stack) {
                    pose.translate(0.05, 0.05, 0.05);
                }
                // Reports the transform as handled, so NeoForge does not apply the vanilla hand
                // positioning after these translations.
                return true;
            }
        }, WeaponContent.CORE_EJECT_FLARE_GUN.get());
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoItemRenderer<CoreEjectFlareGunItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public RenderType getRenderType(
                CoreEjectFlareGunItem item,
                ResourceLocation texture,
                MultiBufferSource buffers,
                float partialTick
        ) {
            // Blends the model's texture with its alpha instead of using a cutout type.
            return RenderType.entityTranslucent(texture);
        }
    }

    /**
     * Supplies constant geo, texture and animation paths for any CoreEjectFlareGunItem.
     */
    private static final class Model extends GeoModel<CoreEjectFlareGunItem> {
        @Override
        public ResourceLocation getModelResource(CoreEjectFlareGunItem item) {
            return resource("geo/core_eject_flare.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(CoreEjectFlareGunItem item) {
            return resource("textures/item/coreflare.png");
        }

        @Override
        public ResourceLocation getAnimationResource(CoreEjectFlareGunItem item) {
            return resource("animations/core_eject_flare.animation.json");
        }
    }
}
