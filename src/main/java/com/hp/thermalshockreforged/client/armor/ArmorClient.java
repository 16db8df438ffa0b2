/*
 * Client-side rendering and animation tracking for the GeckoLib armor items in ArmorContent.ALL.
 * Every item gets a client extension whose lazily built renderer draws the piece translucently,
 * using model, animation and texture files named after the item. On each post player tick, the
 * client tells each of the four equipped armor pieces the "geckoAnim" string stored in its stack's
 * custom data. The local player's tick also prunes each item's per-level instance records, and
 * logging out clears them. The extensions method also hooks the logout listener, so it must be
 * called during client extension registration.
 */
package com.hp.thermalshockreforged.client.armor;

import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.armor.GeoSetArmorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class ArmorClient {
    public static void extensions(RegisterClientExtensionsEvent event) {
        // Each item gets its own Extension and therefore its own renderer. Calling this method
        // twice would add the logout listener twice.
        for (var armor : ArmorContent.ALL) event.registerItem(new Extension(), armor.get());
        NeoForge.EVENT_BUS.addListener(ArmorClient::logout);
    }

    public static void playerTick(PlayerTickEvent.Post event) {
        // Server-side ticks are ignored, so only the client's copies of players are processed.
        if (!event.getEntity().level().isClientSide) return;
        // Pruning runs once per tick, keyed to the local player, rather than once for every player
        // being ticked.
        if (event.getEntity() == Minecraft.getInstance().player)
            for (var armor : ArmorContent.ALL) armor.get().pruneInstances(event.getEntity().level());
        // Only the four armor slots are checked; items held in the hands are never observed.
        for (var slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            var stack = event.getEntity().getItemBySlot(slot);
            // Stacks without custom data fall back to CustomData.EMPTY, so the lookup runs without
            // a null check.
            if (stack.getItem() instanceof GeoSetArmorItem armor)
                armor.observeAnimation(event.getEntity(), stack, slot,
                        stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("geckoAnim"));
        }
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        for (var armor : ArmorContent.ALL) armor.get().clearInstances();
    }

    private static final class Extension implements IClientItemExtensions {
        private GeoArmorRenderer<GeoSetArmorItem> renderer;

        @Override
        public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
            // The renderer is built on first use and then reused. prepForRender resets the entity,
            // stack and slot on every call, so one renderer can serve every wearer.
            if (renderer == null) renderer = new Renderer();
            renderer.prepForRender(entity, stack, slot, original);
            return renderer;
        }
    }

    private static final class Renderer extends GeoArmorRenderer<GeoSetArmorItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public long getInstanceId(GeoSetArmorItem animatable) {
            // Uses the entity, stack and slot set by the latest prepForRender call. The item maps
            // these to an id, so GeckoLib keeps separate animation state per wearer and slot
            // rather than one per item.
            return animatable.renderInstance((LivingEntity) currentEntity, currentStack, currentSlot);
        }

        @Override
        public RenderType getRenderType(GeoSetArmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
            // A translucent render type makes texture alpha blend instead of cutting out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<GeoSetArmorItem> {
        private ResourceLocation resource(GeoSetArmorItem item, String directory, String suffix) {
            // For example, modelName "x" with "geo/" and ".geo.json" gives
            // thermal_shock_reforged:geo/x.geo.json. The texture path below uses textureName
            // instead.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", directory + item.modelName() + suffix);
        }
        @Override
        public ResourceLocation getModelResource(GeoSetArmorItem item) { return resource(item, "geo/", ".geo.json"); }
        @Override
        public ResourceLocation getTextureResource(GeoSetArmorItem item) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/item/" + item.textureName() + ".png");
        }
        @Override
        public ResourceLocation getAnimationResource(GeoSetArmorItem item) { return resource(item, "animations/", ".animation.json"); }
    }
}
