/*
 * Hooks the Lab content into the client: entity and block entity renderers, one screen per
 * LabPage, and client item extensions for the two machine items and the Sylvia rifle. The
 * assembler and wallbore share one MachineModel, which picks geometry, animation and texture from
 * a wallbore flag read off either the block entity or the item. The block form also switches
 * texture on the block's MODE state. The rifle gets a held-arm pose while in use and a custom
 * first-person offset. Two game-bus listeners registered during the extension event prune the
 * rifle item's animations each tick and clear them on logout.
 */
package com.hp.thermalshockreforged.client.labmachinist;

import com.hp.thermalshockreforged.client.weapons.ZapGauntletArmPose;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlock;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlockEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineItem;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import com.hp.thermalshockreforged.entity.labmachinist.SylviaRifleItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Client-side renderer, screen and item extension registration for the Lab
 * content.
 */
public final class LabClient {
    private LabClient() {
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LabContent.LAB_MACHINIST.get(), NpcRenderer::new);
        // The wallbore cycle entity gets a renderer that draws nothing, so it has no visible model
        // in the world.
        event.registerEntityRenderer(LabContent.WALLBORE_CYCLE.get(), NoopRenderer::new);
        // Both block entity types use the same renderer class, and MachineModel tells them apart
        // per instance.
        event.registerBlockEntityRenderer(LabContent.ASSEMBLER_ENTITY.get(),
                context -> new MachineRenderer());
        event.registerBlockEntityRenderer(LabContent.WALLBORE_ENTITY.get(),
                context -> new MachineRenderer());
    }

    public static void screens(RegisterMenuScreensEvent event) {
        for (var page : LabPage.values()) {
            event.register(LabContent.menu(page), LabScreen::new);
        }
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // Each machine item gets its own extension object, and therefore its own lazily built
        // renderer.
        for (var item : List.of(LabContent.ASSEMBLER_ITEM.get(),
                LabContent.WALLBORE_ITEM.get())) {
            event.registerItem(new IClientItemExtensions() {
                private MachineItemRenderer renderer;

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // The renderer is built on first request rather than at registration, then
                    // reused for every later render of that item.
                    if (renderer == null) renderer = new MachineItemRenderer();
                    return renderer;
                }
            }, item);
        }
        event.registerItem(new IClientItemExtensions() {
            private RifleRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new RifleRenderer();
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity,
                    InteractionHand hand, ItemStack stack) {
                // The custom pose applies only while the entity is using an item in this same
                // hand. Otherwise, or for an empty stack, the arm takes the EMPTY pose.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose,
                    LocalPlayer player, HumanoidArm arm, ItemStack stack,
                    float partialTick, float equipProcess, float swingProcess) {
                // The sideways offset is mirrored by arm: x is +0.56 for the right arm and -0.56
                // for the left, with the same fixed drop and depth for both.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // The stacks are compared by reference, so only the exact stack being used shifts
                // the model by a further 0.05 on each axis.
                if (player.getUseItem() == stack) pose.translate(0.05, 0.05, 0.05);
                // Returning true tells NeoForge that this method handled the hand transform, so
                // the default first-person item transforms are skipped.
                return true;
            }
        }, LabContent.SYLVIA_RIFLE.get());
        // These listeners go on the game event bus, so they keep running after registration for as
        // long as the client is open.
        NeoForge.EVENT_BUS.addListener(LabClient::tick);
        NeoForge.EVENT_BUS.addListener(LabClient::logout);
    }

    private static void tick(ClientTickEvent.Post event) {
        // Called at the end of every client tick, so the rifle item's pruning pass runs
        // continuously.
        LabContent.SYLVIA_RIFLE.get().pruneAnimations();
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Called when the local player logs out, so the rifle's stored animations are cleared
        // between connections.
        LabContent.SYLVIA_RIFLE.get().clearAnimations();
    }

    /** Renderer for the lab machinist NPC. */
    private static final class NpcRenderer
            extends GeoEntityRenderer<LabMachinistEntity> {
        NpcRenderer(EntityRendererProvider.Context context) {
            super(context, new NpcModel());
            // The shadow radius is 1.7 blocks, much wider than the Kofoni NPC's 0.5.
            shadowRadius = 1.7F;
            withScale(1F);
        }

        @Override
        public RenderType getRenderType(LabMachinistEntity animatable,
                ResourceLocation texture, MultiBufferSource buffer,
                float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class NpcModel
            extends GeoModel<LabMachinistEntity> {
        @Override
        public ResourceLocation getModelResource(LabMachinistEntity animatable) {
            return LabContent.id("geo/labqo.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(LabMachinistEntity animatable) {
            return LabContent.id("textures/entities/"
                    + animatable.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(LabMachinistEntity animatable) {
            return LabContent.id("animations/labqo.animation.json");
        }
    }

    /** Renderer for placed lab machines. */
    private static final class MachineRenderer
            extends GeoBlockRenderer<LabMachineBlockEntity> {
        MachineRenderer() {
            // Each renderer gets a fresh MachineModel. The model keeps no per-machine state and
            // reads everything from the animatable it is given.
            super(new MachineModel<>());
        }

        @Override
        public RenderType getRenderType(LabMachineBlockEntity animatable,
                ResourceLocation texture, MultiBufferSource buffer,
                float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class MachineItemRenderer
            extends GeoItemRenderer<LabMachineItem> {
        MachineItemRenderer() {
            super(new MachineModel<>());
        }

        @Override
        public RenderType getRenderType(LabMachineItem animatable,
                ResourceLocation texture, MultiBufferSource buffer,
                float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    /** Model shared by the assembler and wallbore, as block entities or items. */
    private static final class MachineModel<T extends GeoAnimatable>
            extends GeoModel<T> {
        /**
         * Anything that is not a LabMachineBlockEntity is cast to LabMachineItem. This model must
         * therefore only be given those two types, or the cast throws ClassCastException.
         */
        private boolean wallbore(T animatable) {
            return animatable instanceof LabMachineBlockEntity machine
                    ? machine.wallbore
                    : ((LabMachineItem) animatable).wallbore;
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            // The non-wallbore machine, the assembler, uses the fabricator geometry and animation
            // files.
            return LabContent.id(wallbore(animatable)
                    ? "geo/wallbore.geo.json"
                    : "geo/fabricator.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return LabContent.id(wallbore(animatable)
                    ? "animations/wallbore.animation.json"
                    : "animations/fabricator.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            // Only a placed wallbore whose MODE is 1 shows the freezing texture. The wallbore item
            // is never a block entity, so it always uses the plain texture.
            return LabContent.id(wallbore(animatable)
                    ? animatable instanceof LabMachineBlockEntity machine
                            && machine.getBlockState().getValue(LabMachineBlock.MODE) == 1
                                    ? "textures/block/wallbore_freezing.png"
                                    : "textures/block/wallbore.png"
                    : "textures/block/assembler.png");
        }
    }

    private static final class RifleRenderer
            extends GeoItemRenderer<SylviaRifleItem> {
        RifleRenderer() {
            super(new RifleModel());
        }

        @Override
        public RenderType getRenderType(SylviaRifleItem animatable,
                ResourceLocation texture, MultiBufferSource buffer,
                float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class RifleModel
            extends GeoModel<SylviaRifleItem> {
        @Override
        public ResourceLocation getModelResource(SylviaRifleItem animatable) {
            // The rifle uses the railgun model and animation files together with its own item
            // texture.
            return LabContent.id("geo/railgun.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(SylviaRifleItem animatable) {
            return LabContent.id("animations/railgun.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(SylviaRifleItem animatable) {
            return LabContent.id("textures/item/sylvia_rifle.png");
        }
    }
}
