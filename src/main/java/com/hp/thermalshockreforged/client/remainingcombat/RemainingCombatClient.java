/*
 * Client-side wiring for a group of combat items. The `extensions` method registers several
 * things: one GeckoLib item renderer and arm pose shared by five held items, a GeckoLib armor
 * renderer for the antennae, and a mob effect that never shows on screen. It also hooks a tick
 * listener that prunes animation state in `RemainingCombatContent` and a logout listener that
 * clears it, so that bookkeeping only runs once `extensions` has been called. The other
 * registration methods give one entity type a renderer that draws nothing and give the ice-bomb
 * particle a sprite-based provider. Every model, texture and animation path is built under one
 * namespace by `resource`.
 */
package com.hp.thermalshockreforged.client.remainingcombat;

import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.client.weapons.ZapGauntletArmPose;
import com.hp.thermalshockreforged.content.remainingcombat.AnimatedCombatItem;
import com.hp.thermalshockreforged.content.remainingcombat.ChorusianAntennaeItem;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingGunItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class RemainingCombatClient {
    private RemainingCombatClient() {
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created lazily on the first `getCustomRenderer` call and then reused, so all five
            // items registered with this extension object share a single GeckoLib renderer.
            private ItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new ItemRenderer();
                }
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The zap-gauntlet pose is returned only for a `RemainingGunItem` whose hand
                // matches the entity's used-item hand. The umbrellas and every other stack get the
                // EMPTY pose.
                return stack.getItem() instanceof RemainingGunItem && entity.getUsedItemHand() == hand
                        ? ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                    ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                // Shifts the item toward the rendering arm's side (x is +0.56 for the right arm
                // and -0.56 for the left), then down and forward. Returning true tells the caller
                // that this method has already handled the hand transform.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is an identity comparison, so the extra 0.05 nudge on each axis applies
                // only when the player's current use item is this exact stack instance.
                if (player.getUseItem() == stack) {
                    pose.translate(0.05, 0.05, 0.05);
                }
                return true;
            }
        }, RemainingCombatContent.JELLY_UMBRELLA.get(), RemainingCombatContent.LEGENDARY_JELLY_UMBRELLA.get(),
                RemainingCombatContent.NET_LAUNCHER.get(), RemainingCombatContent.THE_JUDGE.get(),
                RemainingCombatContent.PISTON_GAUNTLET.get());
        event.registerItem(new IClientItemExtensions() {
            private ArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                    EquipmentSlot slot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new ArmorRenderer();
                }
                // Must run before the renderer is returned each time. It stores the entity, stack
                // and slot that `getInstanceId` reads during rendering.
                renderer.prepForRender(entity, stack, slot, original);
                return renderer;
            }
        }, RemainingCombatContent.ANTENNAE.get());
        // Both visibility hooks return false, so `CRYO_VISUAL` can be applied without showing up
        // in the inventory or the HUD.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }
        }, RemainingCombatContent.CRYO_VISUAL);
        NeoForge.EVENT_BUS.addListener(RemainingCombatClient::tick);
        NeoForge.EVENT_BUS.addListener(RemainingCombatClient::logout);
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The task entity has no visuals; `NoopRenderer` draws nothing for it.
        event.registerEntityRenderer(RemainingCombatContent.TASK.get(), NoopRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Each ice-bomb particle is built from the registered sprite set by the
        // `AaaStationaryParticle` provider, using the "icebomb" name and the opaque particle
        // sheet.
        event.registerSpriteSet(RemainingCombatContent.ICE_BOMB_EFFECT.get(),
                sprites -> new AaaStationaryParticle.Provider(sprites, "icebomb", 0,
                        ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, true, 0.0D));
    }

    private static void tick(ClientTickEvent.Post event) {
        // Runs after every client tick to drop animation state that `RemainingCombatContent` no
        // longer needs.
        RemainingCombatContent.pruneAnimations();
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps animation state from one session out of the next.
        RemainingCombatContent.clearAnimations();
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class ItemRenderer extends GeoItemRenderer<AnimatedCombatItem> {
        private ItemRenderer() {
            super(new ItemModel());
        }

        @Override
        public RenderType getRenderType(AnimatedCombatItem item, ResourceLocation texture,
                MultiBufferSource buffers, float partialTick) {
            // A translucent render type lets the alpha in the item textures blend instead of
            // rendering as solid.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class ItemModel extends GeoModel<AnimatedCombatItem> {
        @Override
        public ResourceLocation getModelResource(AnimatedCombatItem item) {
            // Model and animation paths share `modelName`, while the texture uses the separate
            // `textureName`. For example, a model name "x" gives "geo/x.geo.json" and
            // "animations/x.animation.json".
            return resource("geo/" + item.modelName() + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(AnimatedCombatItem item) {
            return resource("textures/item/" + item.textureName() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(AnimatedCombatItem item) {
            return resource("animations/" + item.modelName() + ".animation.json");
        }
    }

    private static final class ArmorRenderer extends GeoArmorRenderer<ChorusianAntennaeItem> {
        private ArmorRenderer() {
            super(new ArmorModel());
        }

        @Override
        public long getInstanceId(ChorusianAntennaeItem item) {
            // Packs the wearer's entity id into the top 32 bits, the slot ordinal into bits 28 to
            // 31, and the low 28 bits of the stack's GeckoLib id into the rest, so each wearer and
            // slot keeps its own animation state. For example, entity 5, ordinal 3 and stack id
            // 0x12345678 give 0x532345678.
            return ((long) currentEntity.getId() << 32) | ((long) currentSlot.ordinal() << 28)
                    | (GeoItem.getId(currentStack) & 0x0FFFFFFFL);
        }

        @Override
        public RenderType getRenderType(ChorusianAntennaeItem item, ResourceLocation texture,
                MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    /**
     * Always uses the same model, texture and animation, whatever the stack.
     */
    private static final class ArmorModel extends GeoModel<ChorusianAntennaeItem> {
        @Override
        public ResourceLocation getModelResource(ChorusianAntennaeItem item) {
            return resource("geo/chorantenna.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(ChorusianAntennaeItem item) {
            return resource("textures/item/chorantennaealt.png");
        }

        @Override
        public ResourceLocation getAnimationResource(ChorusianAntennaeItem item) {
            return resource("animations/chorantenna.animation.json");
        }
    }
}
