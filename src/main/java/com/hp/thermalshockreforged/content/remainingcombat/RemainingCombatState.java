/*
 * Tracks per-entity combat state in persistent NBT on the server: an ice-bomb cooldown counter
 * with the game time it was set, a flag for a pending effect removal, and a no-knockback attribute
 * modifier that lasts only while refreshed. The entity tick handler counts the cooldown down and
 * drops the modifier once a tick passes without a refresh. The join handler normalises saved
 * values, and the removal flag is resolved lazily by finishRemoval.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RemainingCombatState {
    private static final String CRYO = "thermal_shock_reforged:ice_bomb_remaining";
    private static final String CREATED = "thermal_shock_reforged:ice_bomb_created";
    private static final String REMOVE_PENDING = "thermal_shock_reforged:ice_bomb_remove_pending";
    private static final String KNOCKBACK_CREATED =
            "thermal_shock_reforged:claw_no_knockback_created";
    private static final ResourceLocation KNOCKBACK =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "claw_no_knockback");

    private RemainingCombatState() {}

    /**
     * Sets the counter to at least 120 without shortening a longer one, and stamps the current
     * time so tick skips this tick; applied at time T, it counts down on T+1 through T+120 and is
     * then removed.
     */
    public static void applyCryoCooldown(LivingEntity living) {
        living.getPersistentData().remove(REMOVE_PENDING);
        living.getPersistentData().putInt(CRYO,
                Math.max(120, living.getPersistentData().getInt(CRYO)));
        living.getPersistentData().putLong(CREATED, living.level().getGameTime());
    }

    /**
     * Any pending removal is resolved first, so a counter cleared by the effect's removal no
     * longer blocks.
     */
    public static boolean blocksCryoAttack(LivingEntity living) {
        finishRemoval(living);
        return living.getPersistentData().getInt(CRYO) > 0;
    }

    /**
     * Only records the removal; the counter is cleared later by finishRemoval, once the entity is
     * seen without the effect.
     */
    public static void removed(MobEffectEvent.Remove event) {
        if (event.getEntity().level().isClientSide
                || !event.getEffect().equals(RemainingCombatContent.CRYO_VISUAL)
                || event.getEffectInstance() == null) return;
        event.getEntity().getPersistentData().putBoolean(REMOVE_PENDING, true);
    }

    /**
     * If the effect is present again when the flag is checked, the counter is kept and only the
     * flag is dropped.
     */
    private static void finishRemoval(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        if (!data.getBoolean(REMOVE_PENDING)) return;
        if (!living.hasEffect(RemainingCombatContent.CRYO_VISUAL)) {
            data.remove(CRYO);
            data.remove(CREATED);
        }
        data.remove(REMOVE_PENDING);
    }

    /**
     * Adds a flat -1020 to attack knockback once, then restamps the time on every call so tick
     * keeps the modifier.
     */
    public static void refreshNoKnockback(LivingEntity living) {
        if (living.level().isClientSide) return;
        var instance = living.getAttribute(Attributes.ATTACK_KNOCKBACK);
        if (instance != null && !instance.hasModifier(KNOCKBACK))
            instance.addTransientModifier(new AttributeModifier(KNOCKBACK, -1020,
                    AttributeModifier.Operation.ADD_VALUE));
        living.getPersistentData().putLong(KNOCKBACK_CREATED, living.level().getGameTime());
    }

    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        CompoundTag data = living.getPersistentData();
        finishRemoval(living);
        // The tick on which the cooldown was applied does not count down.
        if (data.contains(CRYO) && data.getLong(CREATED) != living.level().getGameTime()) {
            // A dead entity goes straight to 0, which clears both keys.
            int next = living.isAlive() ? Math.max(0, data.getInt(CRYO) - 1) : 0;
            if (next > 0) data.putInt(CRYO, next);
            else { data.remove(CRYO); data.remove(CREATED); }
        }
        // The knockback modifier lasts only while it is refreshed every tick.
        if (data.contains(KNOCKBACK_CREATED)
                && data.getLong(KNOCKBACK_CREATED) != living.level().getGameTime()) {
            var instance = living.getAttribute(Attributes.ATTACK_KNOCKBACK);
            if (instance != null) instance.removeModifier(KNOCKBACK);
            data.remove(KNOCKBACK_CREATED);
        }
    }

    /**
     * A saved counter is clamped to 1..120, and CREATED is set to Long.MIN_VALUE, which no game
     * time equals, so the countdown resumes on the next tick.
     */
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity living) || event.getLevel().isClientSide) return;
        CompoundTag data = living.getPersistentData();
        if (data.getInt(CRYO) > 0) {
            data.putInt(CRYO, Math.clamp(data.getInt(CRYO), 1, 120));
            data.putLong(CREATED, Long.MIN_VALUE);
        }
        // The modifier is transient, so any leftover marker is dropped together with the modifier.
        if (data.contains(KNOCKBACK_CREATED)) {
            data.remove(KNOCKBACK_CREATED);
            var instance = living.getAttribute(Attributes.ATTACK_KNOCKBACK);
            if (instance != null) instance.removeModifier(KNOCKBACK);
        }
    }

    public static void serverTick(ServerTickEvent.Post event) { RemainingCombatContent.pruneAnimations(); }

    public static void stopped(ServerStoppedEvent event) { RemainingCombatContent.clearAnimations(); }
}
