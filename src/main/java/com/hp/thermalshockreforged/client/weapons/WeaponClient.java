/*
 * Registers every weapon's client-side item extensions from one public entry point. It then adds
 * two game-bus listeners that keep WeaponContent's animation upkeep in step with the client
 * session. The per-weapon classes register their extensions first, in a fixed order. After them,
 * the blinding lantern gets its own GeckoLib renderer and hand offset here.
 * WeaponContent.pruneAnimations runs after each client tick, and WeaponContent.clearAnimations
 * runs when the player logs out. This method must run for that upkeep to begin.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.BlindingLanternItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class WeaponClient {
    private WeaponClient() {
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // Each delegate registers the items it covers on the same event before the lantern is
        // registered below.
        ZapGauntletClient.extensions(event);
        FirearmClient.extensions(event);
        MagneticCrossbowClient.extensions(event);
        SpearClient.extensions(event);
        GauntletVolcanoClient.extensions(event);
        ThermoblasterClient.extensions(event);
        BuzzsawClient.extensions(event);
        LiteprismLaserClient.extensions(event);
        ThistleBowClient.extensions(event);
        CoreEjectFlareGunClient.extensions(event);
        CarborGlClient.extensions(event);

        // The lantern's extension follows the same pattern as the delegates: a lazy renderer plus
        // a fixed hand offset, but no custom arm pose.
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and the same instance is reused.
                if (renderer == null) {
                    renderer = new Renderer();
                }

                return renderer;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                    float partialTick, float equipProcess, float swingProcess) {
                // Right arm gives x = 0.56 and left arm gives x = -0.56. The lantern sits at y =
                // -0.52 and z = -0.72.
                poseStack.translate(
                        (arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F,
                        -0.52F,
                        -0.72F
                );
                // Only the exact stack being used (a reference check) is shifted a further 0.05 on
                // each axis.
                if (player.getUseItem() == itemInHand) {
                    poseStack.translate(0.05, 0.05, 0.05);
                }
                // True skips the vanilla hand transform, so equip and swing progress are not
                // applied.
                return true;
            }
        }, WeaponContent.BLINDING_LANTERN.get());

        // Listeners are added once for each call to extensions. The Post phase means pruning runs
        // after the rest of the client tick's work.
        NeoForge.EVENT_BUS.addListener(WeaponClient::tick);
        // Tied to LoggingOut, so clearAnimations runs as the client leaves a world or server.
        NeoForge.EVENT_BUS.addListener(WeaponClient::logout);
    }

    private static void tick(ClientTickEvent.Post event) {
        WeaponContent.pruneAnimations();
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        WeaponContent.clearAnimations();
    }

    private static final class Renderer extends GeoItemRenderer<BlindingLanternItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public RenderType getRenderType(BlindingLanternItem animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<BlindingLanternItem> {
        /**
         * These locations are built once when the class loads, and every call returns the same
         * objects. The other classes here instead build a new location on each call through
         * resource().
         */
        private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "geo/blinding_lantern.geo.json"
        );
        private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "textures/item/blindinglantern.png"
        );
        private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "animations/blinding_lantern.animation.json"
        );

        @Override
        public ResourceLocation getModelResource(BlindingLanternItem animatable) {
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureResource(BlindingLanternItem animatable) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(BlindingLanternItem animatable) {
            return ANIMATION;
        }
    }
}
