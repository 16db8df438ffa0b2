/*
 * On each client-side player tick, reads an animation name from the custom data of mod weapons
 * held in either hand and plays it on that item instance's GeckoLib "procedure" controller.
 * playerTick filters the stacks and finds the per-instance AnimatableManager; observe compares the
 * request with the last one stored on that manager under the OBSERVED ticket and acts only when it
 * changes. The special request "empty" stops the triggered animation; any other non-empty name is
 * registered as a triggerable animation under one fixed key and triggered. Successful changes are
 * logged at debug level.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.dataticket.DataTicket;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ExternalWeaponAnimationClient {
    /**
     * Item registry paths, within the mod's namespace, whose geckoAnim requests are honoured; any
     * other GeoItem is skipped.
     */
    private static final Set<String> SUPPORTED = Set.of(
            "blinding_lantern",
            "bloodstone_halberd",
            "buzzsaw",
            "carbor_gl",
            "carborundum_halberd",
            "carborundum_spear",
            "cobalt_thermoblaster",
            "core_eject_flare_gun",
            "flintsteel_rifle",
            "hailfall",
            "hi_volt_lance",
            "jelly_umbrella",
            "legendary_jelly_umbrella",
            "liteprism_laser",
            "magnetic_crossbow",
            "net_launcher",
            "piston_gauntlet",
            "ruby_spear",
            "speleothem",
            "sylvia_rifle",
            "the_judge",
            "thistle_bow",
            "titanium_mace",
            "volcano",
            "zap_gauntlet",
            "zenith_crossbow",
            "zenith_thermoblaster");
    /**
     * Per-manager slot that remembers the last request seen, so an unchanged request costs only
     * one string comparison per tick.
     */
    private static final DataTicket<String> OBSERVED = new DataTicket<>(
            "thermal_shock_reforged:external_weapon_animation", String.class);
    /**
     * Single trigger key reused for every external animation; each new request replaces the
     * animation registered under it.
     */
    private static final String EXTERNAL = "thermal_shock_reforged:external";

    private ExternalWeaponAnimationClient() {
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        // Runs only on the logical client, where the GeckoLib animation managers live.
        if (!player.level().isClientSide) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // Both hands are checked independently, so a supported weapon in each hand is handled
            // separately.
            if (!(stack.getItem() instanceof GeoItem item)) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (!id.getNamespace().equals("thermal_shock_reforged") || !SUPPORTED.contains(id.getPath())) {
                continue;
            }
            // Each stack's GeckoLib instance id selects its own manager; stacks whose id is
            // Long.MAX_VALUE are skipped.
            long instance = GeoItem.getId(stack);
            if (instance == Long.MAX_VALUE) continue;
            AnimatableManager<GeoAnimatable> manager = item.getAnimatableInstanceCache().getManagerForId(instance);
            // Missing custom data or a missing geckoAnim key yields an empty string, which observe
            // records without playing anything.
            String request = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag()
                    .getString("geckoAnim");
            if (observe(manager, request)) {
                ThermalShockReforged.LOGGER.debug(
                        "External weapon animation requested: item={}, instance={}, hand={}, animation={}",
                        id, instance, hand, request);
            }
        }
    }

    /**
     * Returns true only when the request causes a visible change: a stop for "empty", or a
     * successful trigger for a named animation. Sequence "fire", "fire", "", "fire": the first
     * triggers, the second matches OBSERVED and returns false, "" is stored and returns false, and
     * the last differs from "" so it proceeds again.
     */
    static boolean observe(AnimatableManager<?> manager, String request) {
        AnimationController<?> controller = manager.getAnimationControllers().get("procedure");
        // Managers without a "procedure" controller are ignored entirely, and their OBSERVED value
        // is left untouched.
        if (controller == null || request.equals(manager.getData(OBSERVED))) {
            return false;
        }
        // The request is stored before the empty and "empty" checks, so clearing it lets the same
        // name be replayed later.
        manager.setData(OBSERVED, request);
        if (request.isEmpty()) {
            return false;
        }
        if (request.equals("empty")) {
            manager.stopTriggeredAnimation("procedure", null);
            controller.forceAnimationReset();
            return true;
        }
        RawAnimation animation = RawAnimation.begin().thenPlay(request);
        // Avoids restarting an animation that is already the triggered one and still playing.
        if (animation.equals(controller.getTriggeredAnimation()) && controller.isPlayingTriggeredAnimation()) {
            return false;
        }
        // Stopping and resetting first makes the new trigger start from its first frame instead of
        // blending from the previous state.
        manager.stopTriggeredAnimation("procedure", null);
        controller.forceAnimationReset();
        controller.triggerableAnim(EXTERNAL, animation);
        // The result of tryTriggerAnimation decides whether playerTick logs the request.
        return controller.tryTriggerAnimation(EXTERNAL);
    }
}
