/*
 * Runs the propulsion boots dash, its cooldown and its client visual, plus the silenced armor
 * checks. launch stores the cooldown length in the player's persistent data under REMAINING, and
 * tick counts it down once per server tick until clear erases the keys and removes the marker
 * effect. syncVisual sends a Visual payload to the player and everyone tracking them, but only
 * when no payload has been sent yet (SENT) or the color differs from the last one sent (COLOR).
 * Login, dimension change, clone and start-tracking events reset SENT or send directly, so that
 * clients that missed earlier payloads still get the visual.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.EffectParticleModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FabricatedArmorEvents {
    /**
     * Persistent data keys: REMAINING holds the cooldown ticks left, COLOR the last color sent,
     * and SENT whether clients were told to show the visual.
     */
    private static final String REMAINING = "thermal_shock_reforged_propulsion_remaining";
    private static final String COLOR = "thermal_shock_reforged_propulsion_color";
    private static final String SENT = "thermal_shock_reforged_propulsion_visual_sent";
    /**
     * Cooldown length in ticks; SPEED scales the horizontal look direction and LIFT is the fixed
     * upward velocity of a launch.
     */
    private static final int DURATION = 135;
    private static final double SPEED = 3.0;
    private static final double LIFT = 1;

    private static final TagKey<Item> ZENITH = ItemTags.create(FabricatedArmorContent.id("zenith"));

    /**
     * True only for a living, sneaking player who meets the zenith check and wears both silenced
     * pieces in head and chest.
     */
    public static boolean silencedSet(Player player) {
        return player.isAlive() && player.isShiftKeyDown() && eligible(player)
                && player.getItemBySlot(EquipmentSlot.HEAD).is(FabricatedArmorContent.SILENCED_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(FabricatedArmorContent.SILENCED_CHESTPLATE.get());
    }

    /**
     * Passes when the head or feet item carries the zenith item tag.
     */
    private static boolean eligible(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH) || player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
    }

    /**
     * Does nothing on the client, for dead or non-sprinting players, when the player's chunk is
     * not loaded, while a cooldown runs, or without the boots on the feet.
     */
    public static void launch(Player player) {
        if (!(player instanceof ServerPlayer server) || !player.isAlive() || !player.isSprinting()
                || !player.level().hasChunkAt(player.blockPosition()) || remaining(player) > 0
                || !player.getItemBySlot(EquipmentSlot.FEET).is(FabricatedArmorContent.PROPULSION_BOOTS.get())) {
            return;
        }
        // Removing SENT forces the syncVisual call below to send even when the color matches the
        // last one sent.
        player.getPersistentData().putInt(REMAINING, DURATION);
        player.getPersistentData().remove(SENT);
        visualMarker(player);
        Vec3 look = player.getLookAngle();
        // Pitch only affects the horizontal part; looking along (0.6, y, 0.8) gives velocity (1.8,
        // 1, 2.4) whatever the vertical look is.
        player.setDeltaMovement(look.x * SPEED, LIFT, look.z * SPEED);
        // Player motion is driven by the client, so the new velocity is flagged and also sent as
        // an explicit motion packet to the player's own connection.
        player.hurtMarked = true;
        server.connection.send(new ClientboundSetEntityMotionPacket(player));
        // Twelve poof particles one block above the feet, spread 0.8 horizontally and 0.1
        // vertically, with speed 1.
        server.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1, player.getZ(), 12, 0.8, 0.1, 0.8, 1);
        // playNotifySound plays the launch sound to this player only.
        server.playNotifySound(BuiltInRegistries.SOUND_EVENT.get(FabricatedArmorContent.id("propulsionbootsactivate")), SoundSource.NEUTRAL, 1, 1);
        ThermalShockReforged.LOGGER.debug(
                "Propulsion boots launch sound sent to owner: player={}, dimension={}, position={}",
                server.getUUID(),
                server.level().dimension().location(),
                server.position());
        syncVisual(server);
    }

    /**
     * A missing key reads as 0; the clamp keeps stored values within 0 to DURATION.
     */
    private static int remaining(Player player) {
        return Math.clamp(player.getPersistentData().getInt(REMAINING), 0, DURATION);
    }

    /**
     * Adds the marker only when it is absent, as an infinite, non-ambient, visible effect with
     * amplifier 1, so calling this every tick does not restart the effect.
     */
    private static void visualMarker(Player player) {
        if (!player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL)) {
            player.addEffect(new MobEffectInstance(
                    FabricatedArmorContent.COOLDOWN_VISUAL,
                    MobEffectInstance.INFINITE_DURATION,
                    1,
                    false,
                    true));
        }
    }

    /**
     * Counts the cooldown down once per server tick: after launch stores 135, the 135th tick
     * brings it to 0, clears the state and plays the cooldown end sound to everyone nearby.
     */
    static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.isAlive()) {
            clear(player);
            return;
        }

        int ticks = remaining(player);
        if (ticks > 0) {
            ticks--;
            if (ticks == 0) {
                clear(player);
                player.level().playSound(
                        null,
                        player.blockPosition(),
                        BuiltInRegistries.SOUND_EVENT.get(FabricatedArmorContent.id("cooldownend")),
                        SoundSource.PLAYERS,
                        0.45F,
                        1);
            } else {
                // The marker is put back here in case something removed it, and the color is
                // synced again because other active effects may have changed it.
                player.getPersistentData().putInt(REMAINING, ticks);
                visualMarker(player);
                syncVisual(player);
            }
        } else if (player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL) || player.getPersistentData().getBoolean(SENT)) {
            // No cooldown left, but a marker effect or sent visual is still around.
            clear(player);
        }

        // Water breathing lasts 60 ticks and is renewed every tick while the condition holds, so
        // it runs out about three seconds after the helmet or the zenith item is taken off; it is
        // ambient and shows no particles.
        if (eligible(player) && player.getItemBySlot(EquipmentSlot.HEAD).is(FabricatedArmorContent.SILENCED_HELMET.get())) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false));
        }
    }

    /**
     * Blends the colors of visible effects other than the marker, each weighted by amplifier + 1,
     * starting from 1.2 per channel with weight 2. With no effects each channel is 1.2 / 2 × 255 =
     * 153, giving 0xFF999999. One level-I effect colored 0xFF0000 gives red 2.2 / 3 × 255 ≈ 187
     * and green and blue 1.2 / 3 × 255 = 102. A channel cannot go above 255, so it never spills
     * into the channel beside it.
     */
    private static int color(Player player) {
        float r = 1.2F, g = 1.2F, b = 1.2F;
        int weight = 2;
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (!effect.isVisible() || effect.is(FabricatedArmorContent.COOLDOWN_VISUAL)) {
                continue;
            }
            int color = effect.getEffect().value().getColor();
            int add = effect.getAmplifier() + 1;
            r += add * ((color >> 16) & 0xFF) / 255F;
            g += add * ((color >> 8) & 0xFF) / 255F;
            b += add * (color & 0xFF) / 255F;
            weight += add;
        }
        return 0xFF000000
                | ((int) (r / weight * 255F) << 16)
                | ((int) (g / weight * 255F) << 8)
                | ((int) (b / weight * 255F));
    }

    /**
     * Leaves the cached state alone and sends nothing when a payload was already sent with this
     * same color.
     */
    private static void syncVisual(ServerPlayer player) {
        int color = color(player);
        boolean sent = player.getPersistentData().getBoolean(SENT);
        if (sent && player.getPersistentData().getInt(COLOR) == color) {
            return;
        }
        player.getPersistentData().putInt(COLOR, color);
        player.getPersistentData().putBoolean(SENT, true);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new FabricatedArmorPayloads.Visual(player.getId(), player.getUUID(), color, true));
    }

    /**
     * While the marker is active, each effect particle event for that player is hidden, whichever
     * effect it belongs to.
     */
    static void particles(EffectParticleModificationEvent event) {
        if (event.getEntity() instanceof Player player && player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL)) {
            event.setVisible(false);
        }
    }

    static void login(PlayerEvent.PlayerLoggedInEvent event) {
        refreshSession(event.getEntity());
    }

    static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        refreshSession(event.getEntity());
    }

    /**
     * Clears SENT so the new session or dimension gets a fresh payload; the marker and visual are
     * restored only while a cooldown is active.
     */
    private static void refreshSession(Player player) {
        player.getPersistentData().remove(SENT);
        if (player instanceof ServerPlayer server && remaining(player) > 0) {
            visualMarker(player);
            syncVisual(server);
        }
    }

    /**
     * Sends the current visual only to the new observer and leaves the target's SENT and COLOR
     * unchanged.
     */
    static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof Player target && remaining(target) > 0) {
            PacketDistributor.sendToPlayer(
                    observer,
                    new FabricatedArmorPayloads.Visual(target.getId(), target.getUUID(), color(target), true));
        }
    }

    /**
     * SENT is read before the keys are removed, so the hide payload (color 0, false) goes out only
     * if clients were told to show the visual.
     */
    private static void clear(ServerPlayer player) {
        boolean sent = player.getPersistentData().getBoolean(SENT);
        player.getPersistentData().remove(REMAINING);
        player.getPersistentData().remove(COLOR);
        player.getPersistentData().remove(SENT);
        player.removeEffect(FabricatedArmorContent.COOLDOWN_VISUAL);
        if (sent) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player,
                    new FabricatedArmorPayloads.Visual(player.getId(), player.getUUID(), 0, false));
        }
    }

    static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    /**
     * On a clone that is not from death the remaining cooldown carries over to the new entity;
     * after death it is dropped. SENT is always removed so the new entity sends its visual again.
     */
    static void clonePlayer(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            int remaining = remaining(event.getOriginal());
            if (remaining > 0) {
                event.getEntity().getPersistentData().putInt(REMAINING, remaining);
            }
        }
        event.getEntity().getPersistentData().remove(SENT);
    }
}
