/*
 * Client side of the fabricated armor. It sets up a key that asks the server to launch the
 * propulsion boots, renderers for each fabricated armor item, a hidden cooldown effect, and a
 * receiver for server-sent Visual payloads. Payloads reach receive through the clientVisuals hook
 * and are stored in VISUALS by entity id. Each client tick drops entries whose entity is gone,
 * dead or has a different UUID, and spawns coloured effect particles around the rest. VISUALS and
 * the items' instance records belong to one ClientLevel: prepareLevel wipes both when the level
 * changes, and logout passes null to wipe them.
 */
package com.hp.thermalshockreforged.client.armor.fabricated;

import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorItem;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorPayloads;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class FabricatedArmorClient {
    /**
     * Keyed by network entity id, so there is at most one visual per entity, and a newer active
     * payload replaces the older one.
     */
    private static final Map<Integer, FabricatedArmorPayloads.Visual> VISUALS = new HashMap<>();
    /**
     * The level VISUALS belongs to. It is null before the first level and after logout.
     */
    private static ClientLevel currentLevel;
    /**
     * Defaults to Left Shift in the movement category. Overriding setDown makes the reaction
     * happen at press time instead of during the tick.
     */
    private static final KeyMapping LAUNCH = new KeyMapping("key.thermal_shock_reforged.propulsion_boots_ability",
            GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement") {
        private boolean wasDown;

        @Override
        public void setDown(boolean down) {
            super.setDown(down);
            // Only a fresh press (released -> pressed) triggers a launch request.
            var pressed = down && !wasDown;
            wasDown = down;
            var minecraft = Minecraft.getInstance();
            // A request is sent only when no screen is open, the player exists and is connected,
            // is sprinting, and wears propulsion boots.
            if (pressed && minecraft.screen == null && minecraft.player != null && minecraft.getConnection() != null
                    && minecraft.player.isSprinting()
                    && minecraft.player.getItemBySlot(EquipmentSlot.FEET).is(FabricatedArmorContent.PROPULSION_BOOTS.get())) {
                PacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            }
        }
    };

    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(LAUNCH);
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        for (var item : FabricatedArmorContent.ALL) {
            event.registerItem(new Extension(), item.get());
        }
        // Hides the cooldown effect from both the inventory effect list and the on-screen effect
        // icons.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }
        }, FabricatedArmorContent.COOLDOWN_VISUAL.get());
        // Installs the callback that hands incoming Visual payloads to receive.
        FabricatedArmorPayloads.clientVisuals = FabricatedArmorClient::receive;
        NeoForge.EVENT_BUS.addListener(FabricatedArmorClient::tick);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorClient::logout);
    }

    private static void prepareLevel(ClientLevel level) {
        // Calling again with the same level clears nothing, so calling this on every tick and
        // every payload is cheap.
        if (currentLevel == level) return;
        VISUALS.clear();
        for (var item : FabricatedArmorContent.ALL) item.get().clearInstances();
        currentLevel = level;
    }

    private static void receive(FabricatedArmorPayloads.Visual payload) {
        // A payload can arrive before the tick notices a level change, so the level is checked
        // here too. This keeps visuals from an old level out of the new one.
        prepareLevel(Minecraft.getInstance().level);
        if (currentLevel == null) return;
        if (payload.active()) {
            VISUALS.put(payload.entityId(), payload);
        } else {
            // An inactive payload removes the entry only if the UUIDs match, so an end message for
            // an old entity whose id was reused cannot clear the new entity's visual.
            VISUALS.computeIfPresent(payload.entityId(), (ignored, active) -> active.uuid().equals(payload.uuid()) ? null : active);
        }
    }

    private static void tick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        // Drains queued clicks every tick so they do not pile up; launching is handled in setDown
        // instead.
        LAUNCH.consumeClick();
        prepareLevel(minecraft.level);
        // While paused, the level is still prepared, but nothing is pruned and no particles
        // appear.
        if (minecraft.level == null || minecraft.isPaused()) return;
        for (var item : FabricatedArmorContent.ALL) item.get().pruneInstances(minecraft.level);
        var iterator = VISUALS.entrySet().iterator();
        while (iterator.hasNext()) {
            var visual = iterator.next().getValue();
            var entity = minecraft.level.getEntity(visual.entityId());
            // Missing, non-living, dead, or reused-id entities are dropped through the iterator,
            // which allows removal during iteration.
            if (!(entity instanceof LivingEntity livingEntity) || !entity.getUUID().equals(visual.uuid()) || !entity.isAlive()) {
                iterator.remove();
                continue;
            }
            // Invisible entities show a particle on a 1-in-15 chance per tick; visible ones on a
            // 1-in-2 chance.
            var show = livingEntity.isInvisible()
                    ? livingEntity.getRandom().nextInt(15) == 0
                    : livingEntity.getRandom().nextBoolean();
            if (!show) continue;
            var color = visual.color();
            minecraft.level.addParticle(
                    ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, color),
                    livingEntity.getRandomX(0.5D), livingEntity.getRandomY(), livingEntity.getRandomZ(0.5D),
                    (color >> 16 & 0xFF) / 255.0D, (color >> 8 & 0xFF) / 255.0D, (color & 0xFF) / 255.0D);
        }
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        prepareLevel(null);
    }

    private static final class Extension implements IClientItemExtensions {
        private Renderer renderer;

        @Override
        public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
            // Built lazily and reused; prepForRender rebinds it to each wearer.
            if (renderer == null) renderer = new Renderer();
            var item = (FabricatedArmorItem) stack.getItem();
            // The stack's "geckoAnim" value is observed just before drawing, so it is read for
            // each piece every time that piece renders.
            item.observeAnimation(entity, stack, slot,
                    stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("geckoAnim"));
            renderer.prepForRender(entity, stack, slot, original);
            return renderer;
        }
    }

    private static final class Renderer extends GeoArmorRenderer<FabricatedArmorItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public long getInstanceId(FabricatedArmorItem animatable) {
            // Maps the current wearer, stack and slot to an id, giving each its own animation
            // state.
            return animatable.renderInstance((LivingEntity) currentEntity, currentStack, currentSlot);
        }

        @Override
        public RenderType getRenderType(FabricatedArmorItem animatable, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<FabricatedArmorItem> {
        @Override
        public ResourceLocation getModelResource(FabricatedArmorItem item) {
            // The model and animation paths share modelName, while the texture path uses
            // textureName.
            return FabricatedArmorContent.id("geo/" + item.modelName() + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(FabricatedArmorItem item) {
            return FabricatedArmorContent.id("textures/item/" + item.textureName() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(FabricatedArmorItem item) {
            return FabricatedArmorContent.id("animations/" + item.modelName() + ".animation.json");
        }
    }
}
