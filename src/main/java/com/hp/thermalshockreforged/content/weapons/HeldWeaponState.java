/*
 * Keeps three timed claims on a living entity in its persistent NBT: a melee block with a general
 * slot and a spear slot, an interaction-range bonus with one stashed fallback, and a
 * movement-speed freeze for magnetic zoom. Each refresh method writes a remaining count and stamps
 * the current game time. The server post-tick handler decrements a claim only when that stamp
 * differs from the current game time, and removes the matching attribute modifier when the count
 * runs out or the entity is dead. The attack and interact handlers cancel player actions while a
 * melee claim is active. join re-adds the transient modifiers after loading and back-dates the
 * stamps so the countdowns resume.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Tracks short-lived held-weapon claims in an entity's persistent data: melee blocking,
 * a reach bonus and a magnetic zoom slowdown.
 *
 * <p>Claims expire in the server entity tick below. A later melee claim extends, never
 * shortens, the remaining duration.
 */
public final class HeldWeaponState {
    private static final String REMAINING = "thermal_shock_reforged:no_melee_remaining";
    private static final String CREATED = "thermal_shock_reforged:no_melee_created";
    private static final String SPEAR_REMAINING = "thermal_shock_reforged:spear_no_melee_remaining";
    private static final String SPEAR_CREATED = "thermal_shock_reforged:spear_no_melee_created";
    /**
     * This range modifier id is never added here; clearLegacyModifier strips it wherever it is
     * still found.
     */
    private static final ResourceLocation MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "held_no_melee");
    private static final String REACH_REMAINING = "thermal_shock_reforged:held_reach_remaining";
    private static final String REACH_CREATED = "thermal_shock_reforged:held_reach_created";
    /**
     * REACH_CURRENT holds the active bonus, while REACH_HIDDEN and its remaining count hold one
     * fallback bonus that takes over when the active one runs out.
     */
    private static final String REACH_CURRENT = "thermal_shock_reforged:held_reach_current";
    private static final String REACH_HIDDEN = "thermal_shock_reforged:held_reach_hidden";
    private static final String REACH_HIDDEN_REMAINING =
            "thermal_shock_reforged:held_reach_hidden_remaining";
    private static final ResourceLocation REACH_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "held_reach");
    private static final String ZOOM_REMAINING = "thermal_shock_reforged:magnetic_zoom_remaining";
    private static final String ZOOM_CREATED = "thermal_shock_reforged:magnetic_zoom_created";
    private static final ResourceLocation ZOOM_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "magnetic_zoom");

    private HeldWeaponState() {}

    /**
     * An ADD_MULTIPLIED_TOTAL amount of -1 multiplies total movement speed by zero. The count is
     * always reset to 1, so the freeze lasts only while this is called every game tick; the first
     * post-tick with a newer game time removes it.
     */
    public static void refreshMagneticZoom(LivingEntity user) {
        if (user.level().isClientSide) return;
        AttributeInstance movement = user.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movement == null) return;
        if (!movement.hasModifier(ZOOM_MODIFIER)) {
            movement.addTransientModifier(new AttributeModifier(
                    ZOOM_MODIFIER, -1d, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        user.getPersistentData().putInt(ZOOM_REMAINING, 1);
        user.getPersistentData().putLong(ZOOM_CREATED, user.level().getGameTime());
    }

    /**
     * Keeps one active bonus, lasting 3 stale ticks, and at most one fallback. With no active
     * bonus, nextBonus is taken. A larger bonus replaces the active one and stashes it with its
     * remaining count. An equal bonus only restarts the count. A smaller bonus becomes the
     * fallback for 3 ticks once the active count has dropped below 3. Example: active 4 with 2
     * left and nextBonus 2 stashes 2 for 3 ticks; two stale ticks later the 4 expires and the 2
     * takes over with 1 tick left.
     */
    public static void refreshReach(LivingEntity user, int nextBonus) {
        if (user.level().isClientSide) return;
        AttributeInstance range = user.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (range == null) return;
        CompoundTag data = user.getPersistentData();
        int bonus = data.getInt(REACH_CURRENT);
        int remaining = data.getInt(REACH_REMAINING);
        if (bonus <= 0) {
            bonus = nextBonus;
            remaining = 3;
        } else if (nextBonus > bonus) {
            data.putInt(REACH_HIDDEN, bonus);
            data.putInt(REACH_HIDDEN_REMAINING, remaining);
            bonus = nextBonus;
            remaining = 3;
        } else if (nextBonus == bonus) {
            remaining = 3;
        } else if (remaining < 3) {
            data.putInt(REACH_HIDDEN, nextBonus);
            data.putInt(REACH_HIDDEN_REMAINING, 3);
        }
        AttributeModifier active = range.getModifier(REACH_MODIFIER);
        // The modifier is swapped only when its amount differs, so repeated equal refreshes leave
        // it in place.
        if (active == null || active.amount() != bonus) {
            range.removeModifier(REACH_MODIFIER);
            range.addTransientModifier(new AttributeModifier(
                    REACH_MODIFIER, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
        data.putInt(REACH_CURRENT, bonus);
        data.putInt(REACH_REMAINING, remaining);
        // The stamp is skipped when a smaller bonus was only stashed, so the larger active bonus
        // keeps counting down instead of being held open by weaker refreshes.
        if (nextBonus >= bonus) user.getPersistentData().putLong(REACH_CREATED, user.level().getGameTime());
    }

    public static void refreshNoMelee(LivingEntity user) {
        // Default claim: one server tick in the general slot.
        refreshNoMelee(user, 1, 40);
    }

    /**
     * reductionPercent only picks the slot: 20 uses the spear keys, and any other value uses the
     * general keys. The count is serverTicks clamped to 1..3 and never lowers an existing count:
     * with 2 left, a call with 5 sets 3 and a call with 1 keeps 2.
     */
    public static void refreshNoMelee(LivingEntity user, int serverTicks, int reductionPercent) {
        if (user.level().isClientSide) return;
        String remainingKey = reductionPercent == 20 ? SPEAR_REMAINING : REMAINING;
        String createdKey = reductionPercent == 20 ? SPEAR_CREATED : CREATED;
        CompoundTag data = user.getPersistentData();
        data.putInt(remainingKey, Math.max(data.getInt(remainingKey), Math.clamp(serverTicks, 1, 3)));
        data.putLong(createdKey, user.level().getGameTime());
    }

    /**
     * True while either slot holds a positive count; absent keys read as 0.
     */
    public static boolean blocksMelee(LivingEntity user) {
        CompoundTag data = user.getPersistentData();
        return data.getInt(REMAINING) > 0
                || data.getInt(SPEAR_REMAINING) > 0;
    }

    public static void attack(AttackEntityEvent event) {
        if (event.getEntity().level().isClientSide) return;
        if (blocksMelee(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!event.getEntity().level().isClientSide && blocksMelee(event.getEntity())) {
            // Cancelled entity interactions report PASS as their result.
            event.setCancellationResult(InteractionResult.PASS);
            event.setCanceled(true);
        }
    }

    public static void interactSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!event.getEntity().level().isClientSide && blocksMelee(event.getEntity())) {
            event.setCancellationResult(InteractionResult.PASS);
            event.setCanceled(true);
        }
    }

    /**
     * Removes the held_no_melee range modifier if present and logs the entity's UUID at debug
     * level; tick and join call it.
     */
    private static void clearLegacyModifier(LivingEntity user) {
        AttributeInstance range = user.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (range != null && range.hasModifier(MODIFIER)) {
            range.removeModifier(MODIFIER);
            ThermalShockReforged.LOGGER.debug("Removed legacy held weapon interaction modifier: entity={}", user.getUUID());
        }
    }

    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity user) || user.level().isClientSide) return;
        CompoundTag data = user.getPersistentData();
        // Fast path: with no claim keys, only players are checked for the legacy modifier and
        // other entities return at once.
        if (!data.contains(REMAINING) && !data.contains(SPEAR_REMAINING) && !data.contains(REACH_REMAINING) && !data.contains(ZOOM_REMAINING)) {
            if (user instanceof Player) clearLegacyModifier(user);
            return;
        }
        clearLegacyModifier(user);
        // A claim stamped with the current game time was refreshed this tick and is left alone;
        // death clears it regardless of the stamp.
        if (data.contains(ZOOM_REMAINING)
                && (!user.isAlive()
                || data.getLong(ZOOM_CREATED) != user.level().getGameTime())) {
            AttributeInstance movement = user.getAttribute(Attributes.MOVEMENT_SPEED);
            if (movement != null) movement.removeModifier(ZOOM_MODIFIER);
            data.remove(ZOOM_REMAINING);
            data.remove(ZOOM_CREATED);
        }
        if (data.contains(REACH_REMAINING)
                && (!user.isAlive()
                || data.getLong(REACH_CREATED) != user.level().getGameTime())) {
            AttributeInstance range = user.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
            // The fallback's count is decremented first, so it ages alongside the active bonus
            // rather than waiting behind it.
            int hiddenRemaining = data.getInt(REACH_HIDDEN_REMAINING);
            if (hiddenRemaining > 0 && user.isAlive()) {
                data.putInt(REACH_HIDDEN_REMAINING, hiddenRemaining - 1);
            }
            // A dead entity goes straight to 0, which falls through to the branches that clear the
            // active bonus and its modifier.
            int reachRemaining = user.isAlive() ? data.getInt(REACH_REMAINING) - 1 : 0;
            if (reachRemaining > 0) {
                data.putInt(REACH_REMAINING, reachRemaining);
            } else if (data.getInt(REACH_HIDDEN_REMAINING) > 0) {
                int hiddenBonus = data.getInt(REACH_HIDDEN);
                hiddenRemaining = data.getInt(REACH_HIDDEN_REMAINING);
                if (hiddenRemaining > 0 && user.isAlive()) {
                    data.putInt(REACH_CURRENT, hiddenBonus);
                    data.putInt(REACH_REMAINING, hiddenRemaining);
                    data.remove(REACH_HIDDEN);
                    data.remove(REACH_HIDDEN_REMAINING);
                    if (range != null) {
                        range.removeModifier(REACH_MODIFIER);
                        range.addTransientModifier(new AttributeModifier(
                                REACH_MODIFIER, hiddenBonus,
                                AttributeModifier.Operation.ADD_VALUE));
                    }
                } else {
                    data.remove(REACH_REMAINING);
                    data.remove(REACH_CURRENT);
                    data.remove(REACH_HIDDEN);
                    data.remove(REACH_HIDDEN_REMAINING);
                    if (range != null) range.removeModifier(REACH_MODIFIER);
                }
            } else {
                if (range != null) range.removeModifier(REACH_MODIFIER);
                data.remove(REACH_REMAINING);
                data.remove(REACH_CURRENT);
            }
            // A missing stamp reads as 0, so later post-ticks treat the claim as stale and keep
            // counting it down until a refresh stamps it again.
            data.remove(REACH_CREATED);
        }
        if (data.contains(REMAINING)
                && (!user.isAlive()
                || data.getLong(CREATED) != user.level().getGameTime())) {
            // For example, a 3-tick claim stamped at game time 100 is skipped at 100, drops to 2
            // at 101 and to 1 at 102, and is removed at 103.
            int remaining = user.isAlive() ? data.getInt(REMAINING) - 1 : 0;
            if (remaining > 0) {
                data.putInt(REMAINING, remaining);
            } else {
                data.remove(REMAINING);
                data.remove(CREATED);
            }
        }
        if (data.contains(SPEAR_REMAINING)
                && (!user.isAlive()
                || data.getLong(SPEAR_CREATED) != user.level().getGameTime())) {
            // The spear slot follows the same countdown as the general slot, on its own keys.
            int remaining = user.isAlive() ? data.getInt(SPEAR_REMAINING) - 1 : 0;
            if (remaining > 0) {
                data.putInt(SPEAR_REMAINING, remaining);
            } else {
                data.remove(SPEAR_REMAINING);
                data.remove(SPEAR_CREATED);
            }
        }
    }

    /**
     * Modifiers added with addTransientModifier are not saved, so a loaded entity that still has
     * stored claims gets them back here.
     */
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity user)) return;
        if (event.getLevel().isClientSide || !user.isAlive()) return;
        CompoundTag data = user.getPersistentData();
        // Zoom is reset to a single tick, so unless it is refreshed it ends on the first post-tick
        // after joining.
        if (data.getInt(ZOOM_REMAINING) > 0) {
            AttributeInstance movement = user.getAttribute(Attributes.MOVEMENT_SPEED);
            if (movement != null && !movement.hasModifier(ZOOM_MODIFIER)) {
                movement.addTransientModifier(new AttributeModifier(
                        ZOOM_MODIFIER, -1d, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
            data.putInt(ZOOM_REMAINING, 1);
            // Long.MIN_VALUE never matches a real game time, so the next post-tick treats each
            // restored claim as stale and resumes counting down.
            data.putLong(ZOOM_CREATED, Long.MIN_VALUE);
        }
        if (data.getInt(REACH_REMAINING) > 0) {
            AttributeInstance range = user.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
            // The values read back from NBT are bounded before use: the bonus to 0..5 and every
            // count to 1..3.
            int bonus = Math.clamp(data.getInt(REACH_CURRENT), 0, 5);
            if (range != null && !range.hasModifier(REACH_MODIFIER)) {
                range.addTransientModifier(new AttributeModifier(
                        REACH_MODIFIER, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
            data.putInt(REACH_REMAINING, Math.clamp(data.getInt(REACH_REMAINING), 1, 3));
            data.putLong(REACH_CREATED, Long.MIN_VALUE);
        }
        if (data.getInt(REMAINING) > 0) {
            data.putInt(REMAINING, Math.clamp(data.getInt(REMAINING), 1, 3));
            data.putLong(CREATED, Long.MIN_VALUE);
        }
        if (data.getInt(SPEAR_REMAINING) > 0) {
            data.putInt(SPEAR_REMAINING, Math.clamp(data.getInt(SPEAR_REMAINING), 1, 3));
            data.putLong(SPEAR_CREATED, Long.MIN_VALUE);
        }
        clearLegacyModifier(user);
    }
}
