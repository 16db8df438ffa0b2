/*
 * Applies the armor-set bonuses on the logical server, driven by NeoForge player-tick, fall,
 * death, clone and server-tick events. tick gates most bonuses on a zenith-tagged helmet or boots
 * and refreshes short status effects. It also keeps a countdown in the player's persistent data
 * that controls a low-gravity attribute modifier, and clear removes both. death and clonePlayer
 * keep that countdown and modifier consistent when a player dies or is replaced. fall cancels fall
 * damage for the carborundum set, and serverTick makes living entities glow once per second while
 * a qualifying player is on the server.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredItem;

final class ArmorSetEvents {
    /**
     * Persistent-data key for the low-gravity countdown in ticks; an absent key reads as 0 through
     * getInt.
     */
    private static final String REMAINING = "thermal_shock_reforged_carborundum_gravity_ticks";
    /**
     * Id of the gravity modifier, used both to test whether it is already applied and to remove
     * it.
     */
    private static final ResourceLocation GRAVITY = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "carborundum_set_gravity");
    private static final ResourceLocation AQERON = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "aqeron");
    private static final ResourceLocation ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "carborundum_get");
    private static final TagKey<Item> ZENITH = ItemTags.create(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "zenith"));
    private static final TagKey<Item> RUBY_WEAPONS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ruby"));
    private static final TagKey<Item> WEAPONS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "weapon"));
    private static final ResourceLocation ZENITH_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "zenith_get");

    /**
     * Runs server-side only; the effects are re-added every tick with durations of 20 to 60 ticks,
     * so they lapse shortly after the gear is removed.
     */
    static void tick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) {
            return;
        }
        // A dead player keeps neither the countdown nor the gravity modifier.
        if (!player.isAlive()) {
            clear(player);
            return;
        }
        // Every set bonus in this method requires a zenith-tagged item in the head or feet slot.
        boolean zenithEligible = player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH)
                || player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
        if (zenithEligible && player.getItemBySlot(EquipmentSlot.HEAD).is(ArmorContent.CORRIAL_DIVING_HELMET.get())) {
            // The ambient flag is true and particles are hidden; the 60-tick duration is renewed
            // each tick.
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false));
        }
        if (zenithEligible && wearing(player, ArmorContent.RUBY)) {
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 20, 0, true, false));
        }
        if (zenithEligible && wearing(player, ArmorContent.RUBY_ZENITH)) {
            // Amplifier 1 gives Haste II, one level above the plain ruby set's Haste I.
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 20, 1, true, false));
            award(player, ZENITH_ADVANCEMENT);
        }
        if (zenithEligible && wearing(player, ArmorContent.BLOOD_ZENITH)) {
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20, 0, false, false));
            award(player, ZENITH_ADVANCEMENT);
        }
        // Blood-set wearers get Resistance I, plus Slowness II while holding a weapon-tagged
        // main-hand item.
        if (zenithEligible && wearing(player, ArmorContent.BLOOD)) {
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20, 0, false, false));
            if (player.getMainHandItem().is(WEAPONS)) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, false, false));
            }
        }
        CompoundTag data = player.getPersistentData();
        // The carborundum bonus is switched off in the aqeron dimension even when the full set is
        // worn.
        boolean activeSet = zenithEligible && wearing(player, ArmorContent.CARBORUNDUM)
                && !player.level().dimension().location().equals(AQERON);
        // Low gravity lingers for a few ticks after the set stops being active.
        int remaining = activeSet
                ? 10
                : Math.max(0, data.getInt(REMAINING) - 1);
        // Example: active on one tick stores 10; on the following inactive ticks the count becomes
        // 9, 8, … 1, and the tick that reaches 0 calls clear. The modifier therefore stays for
        // nine ticks after the last active tick.
        AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        if (remaining > 0) {
            data.putInt(REMAINING, remaining);
            // The modifier is added only when missing, so repeated ticks do not re-add it, and the
            // -0.06 is added directly to the gravity value.
            if (gravity != null && !gravity.hasModifier(GRAVITY)) {
                gravity.addOrUpdateTransientModifier(new AttributeModifier(
                        GRAVITY, -0.06, AttributeModifier.Operation.ADD_VALUE));
            }
        } else {
            clear(player);
        }
        if (activeSet) {
            award(player, ADVANCEMENT);
        }
    }

    /**
     * Looks the advancement up on the server and returns quietly if it is unknown or the player is
     * not a ServerPlayer. Calling it every tick is harmless because completed advancements are
     * skipped.
     */
    private static void award(Player player, ResourceLocation id) {
        if (player instanceof ServerPlayer serverPlayer) {
            AdvancementHolder advancement = serverPlayer.server.getAdvancements().get(id);
            if (advancement == null) {
                return;
            }
            // Grant every remaining criterion so the advancement completes at once.
            AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
            if (!progress.isDone()) {
                for (String criterion : progress.getRemainingCriteria()) {
                    serverPlayer.getAdvancements().award(advancement, criterion);
                }
            }
        }
    }

    /**
     * True only if every piece of the set sits in the slot that piece declares. An empty list
     * therefore returns true.
     */
    private static boolean wearing(Player player, List<DeferredItem<GeoSetArmorItem>> items) {
        for (DeferredItem<GeoSetArmorItem> reference : items) {
            GeoSetArmorItem item = reference.get();
            if (!player.getItemBySlot(item.getEquipmentSlot()).is(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike tick, this needs only the full carborundum set, with no zenith item or dimension
     * check.
     */
    static void fall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && wearing(player, ArmorContent.CARBORUNDUM)) {
            event.setCanceled(true);
        }
    }

    /**
     * Works only on server ticks that are multiples of 20, which is once per second.
     */
    static void serverTick(ServerTickEvent.Post event) {
        if (event.getServer().getTickCount() % 20 != 0) {
            return;
        }
        // The feature set of the first qualifying player's level filters the entity types; if no
        // player qualifies, nothing glows.
        FeatureFlagSet features = null;
        for (Player player : event.getServer().getPlayerList().getPlayers()) {
            boolean zenithEligible = player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH)
                    || player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
            if ((zenithEligible && player.isAlive() && player.isShiftKeyDown()
                    && wearing(player, ArmorContent.SENTRY))
                    || FabricatedArmorEvents.silencedSet(player)) {
                features = player.level().enabledFeatures();
                break;
            }
        }
        if (features == null) {
            return;
        }
        // Living entities from every loaded level are collected first and then given the effect.
        List<LivingEntity> targets = new ArrayList<>();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living && entity.isAlive() && entity.getType().isEnabled(features)) {
                    targets.add(living);
                }
            }
        }
        for (LivingEntity living : targets) {
            // A duration of 21 ticks outlasts the 20-tick interval, so the glow is renewed before
            // it ends.
            living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 21, 1, false, true));
        }
    }

    /**
     * Used on death, cloning and an expired countdown; removing an absent modifier or key has no
     * effect.
     */
    private static void clear(Player player) {
        player.getPersistentData().remove(REMAINING);
        AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        if (gravity != null) {
            gravity.removeModifier(GRAVITY);
        }
    }

    static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player && !player.level().isClientSide) {
            clear(player);
        }
        // A player killer wearing the full ruby zenith set and holding a ruby-tagged weapon gets
        // Regeneration II for 60 ticks. The sound plays at the victim's position for all nearby
        // players.
        if (!event.getEntity().level().isClientSide
                && event.getSource().getEntity() instanceof Player player
                && (wearing(player, ArmorContent.RUBY_ZENITH)
                && player.getMainHandItem().is(RUBY_WEAPONS))) {
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1));
            event.getEntity().level().playSound(null, event.getEntity().blockPosition(),
                    SoundEvents.GLOW_ITEM_FRAME_ADD_ITEM, SoundSource.NEUTRAL, 1.0F, 3.0F);
        }
    }

    static void clonePlayer(PlayerEvent.Clone event) {
        // After a death, both the old and the new entity start without the countdown or modifier.
        if (event.isWasDeath()) {
            clear(event.getOriginal());
            clear(event.getEntity());
        } else {
            // Carry only this mod-owned key over to the new player entity.
            int remaining = event.getOriginal().getPersistentData().getInt(REMAINING);
            if (remaining > 0) {
                event.getEntity().getPersistentData().putInt(REMAINING, remaining);
            }
        }
    }
}
