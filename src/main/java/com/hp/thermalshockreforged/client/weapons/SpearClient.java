/*
 * Gives six spear and halberd items one shared client extension. It provides a GeckoLib item
 * renderer, built on first request and then reused, and a fixed first-person hand offset. The
 * renderer's Model reads each item's kind() to choose geometry, animation and texture, so one
 * renderer instance serves every listed item. extensions has to be called with the client
 * extension registration event for these items to use this renderer.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.SpearItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

final class SpearClient {
    private SpearClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // One instance for all six items; it stays null until the game first asks for the
            // custom renderer.
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Builds the GeckoLib renderer only when rendering first needs it, then hands back
                // the same instance on every later call.
                if (renderer == null) {
                    renderer = new Renderer();
                }
                return renderer;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                    float partialTick, float equipProcess, float swingProcess) {
                // The X offset is mirrored by arm: the right arm gives x = 0.56 and the left arm
                // gives x = -0.56. Y and Z are the same for both arms.
                poseStack.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is a reference comparison, so only the exact stack being used gets the
                // extra 0.05 shift on each axis.
                if (player.getUseItem() == itemInHand) {
                    poseStack.translate(0.05, 0.05, 0.05);
                }
                // Returning true tells NeoForge this replaces the vanilla hand transform, so
                // equipProcess and swingProcess are never applied to these items.
                return true;
            }
        }, WeaponContent.SPELEOTHEM.get(), WeaponContent.RUBY_SPEAR.get(), WeaponContent.CARBORUNDUM_SPEAR.get(),
                WeaponContent.HI_VOLT_LANCE.get(), WeaponContent.BLOODSTONE_HALBERD.get(), WeaponContent.CARBORUNDUM_HALBERD.get());
    }

    private static final class Renderer extends GeoItemRenderer<SpearItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public RenderType getRenderType(SpearItem animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<SpearItem> {
        @Override
        public ResourceLocation getModelResource(SpearItem animatable) {
            // Geometry and animation both use kind().model. A kind whose model is x loads
            // geo/x.geo.json and animations/x.animation.json, while the texture uses the separate
            // kind().texture field.
            return resource("geo/" + animatable.kind().model + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(SpearItem animatable) {
            return resource("textures/item/" + animatable.kind().texture + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(SpearItem animatable) {
            return resource("animations/" + animatable.kind().model + ".animation.json");
        }
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
