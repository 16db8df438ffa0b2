/*
 * Registers client item extensions that draw GeckoLib items from resources in the mod namespace.
 * Each registration builds one Extensions object holding a weapon name and a texture-name
 * function. Its renderer is made on first use and wraps a Model that turns the name into geo and
 * animation paths and the function's result into the texture path. aimed also overrides the arm
 * pose and the first-person hand placement, while plain keeps the defaults. All items passed in
 * one call share that one extensions object and its renderer.
 */
package com.hp.thermalshockreforged.client.weapons;

import java.util.function.Function;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** GeckoLib weapon items drawn from the model, texture and animation files named after the weapon. */
final class GeoWeaponItemClient {
    private GeoWeaponItemClient() {
    }

    /** Items held aimed like the guns. */
    static void aimed(RegisterClientExtensionsEvent event, String name, Item... items) {
        // The texture function ignores the item, so texture, model and animation all use name; for
        // example "volcano" gives textures/item/volcano.png.
        aimed(event, name, item -> name, items);
    }

    /** The same, with the texture name read off each item. */
    static <T extends Item & GeoItem> void aimed(RegisterClientExtensionsEvent event, String name,
            Function<T, String> texture, Item... items) {
        event.registerItem(new Extensions<T>(name, texture) {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack itemStack) {
                // Gives the shared crossbow-hold pose only when the stack is not empty and the
                // entity's used-item hand is this hand; any other case gets the empty-hand pose.
                return !itemStack.isEmpty() && entity.getUsedItemHand() == hand ? ZapGauntletArmPose.POSE.getValue() : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                    float partialTick, float equipProcess, float swingProcess) {
                // Fixed first-person spot, mirrored on x for the left arm: 0.56 right or −0.56
                // left, 0.52 down and 0.72 forward.
                poseStack.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // Compared by reference, so only the exact stack being used gets the extra 0.05
                // nudge on each axis.
                if (player.getUseItem() == itemInHand) {
                    poseStack.translate(0.05, 0.05, 0.05);
                }
                // Returning true tells NeoForge the hand transform was handled, so the default
                // placement is not applied on top.
                return true;
            }
        }, items);
    }

    /** An item that only needs its renderer. */
    static void plain(RegisterClientExtensionsEvent event, String name, Item item) {
        // No arm pose or hand transform override, and the texture uses name just like the model.
        event.registerItem(new Extensions<>(name, any -> name), item);
    }

    private static class Extensions<T extends Item & GeoItem> implements IClientItemExtensions {
        private final String name;
        private final Function<T, String> texture;
        /**
         * Built lazily on the first getCustomRenderer call, then reused for every later call.
         */
        private Renderer<T> renderer;

        private Extensions(String name, Function<T, String> texture) {
            this.name = name;
            this.texture = texture;
        }

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            if (renderer == null) {
                renderer = new Renderer<>(name, texture);
            }
            return renderer;
        }
    }

    private static final class Renderer<T extends Item & GeoItem> extends GeoItemRenderer<T> {
        private Renderer(String name, Function<T, String> texture) {
            super(new Model<>(name, texture));
        }

        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
            // Translucent entity render type, so partly transparent texels of the weapon texture
            // blend instead of being cut out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends Item & GeoItem> extends GeoModel<T> {
        private final String name;
        private final Function<T, String> texture;

        private Model(String name, Function<T, String> texture) {
            this.name = name;
            this.texture = texture;
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            // For example, volcano maps to geo/volcano.geo.json under thermal_shock_reforged; the
            // animation path follows the same name.
            return resource("geo/" + name + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return resource("textures/item/" + texture.apply(animatable) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return resource("animations/" + name + ".animation.json");
        }
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
