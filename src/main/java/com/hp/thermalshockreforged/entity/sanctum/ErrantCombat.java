/*
 * Handles the errant's random reaction to a victim and the delayed strike that follows one branch,
 * keeping its timers for the owner entity. begin rolls strike, hold or dodge and sets cooldown,
 * movement lock and strike counters; baseTick counts these down each server tick and keeps a speed
 * modifier in step with the lock. A strike finishes through end-tick callbacks queued by schedule,
 * where endTick counts strikeRemaining to zero before dealing damage and knockback. The recorded
 * dimension binds pending state to one world.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

final class ErrantCombat {
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "errant_movement_lock"
    );
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage")
    );
    private final ErrantEntity owner;
    private int cooldown;
    private int movementLock;
    private int strikeRemaining;
    private UUID target;
    /**
     * Victim's block position captured in begin; the sweep sound plays here even if the victim has
     * moved.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    /**
     * Dimension id where the current sequence began; baseTick, schedule and endTick compare
     * against it to drop or ignore state after a world change.
     */
    private String dimension = "";

    ErrantCombat(ErrantEntity owner) {
        this.owner = owner;
    }

    void begin(LivingEntity victim) {
        if (!(owner.level() instanceof ServerLevel level)
                || !owner.isAlive()
                || victim == owner
                || !victim.isAlive()
                || victim.level() != level
                || cooldown > 0) {
            return;
        }

        dimension = level.dimension().location().toString();
        soundOrigin = victim.blockPosition();

        // First roll of 0.7 or more strikes (30%); otherwise a second roll under 0.6 holds (70% ×
        // 60% = 42%), and the remaining 28% dodges.
        if (owner.getRandom().nextDouble() >= 0.7D) {
            cooldown = 50;
            movementLock = 30;
            // Twelve end-tick callbacks pass before the blow lands, while the 30-tick lock roots
            // the owner through the wind-up.
            strikeRemaining = 12;
            target = victim.getUUID();
            syncMovementLock();
            owner.setAnimation("attack");
            level.playSound(null, soundOrigin, SoundEvents.WOODEN_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 1.0F);
            ServerEndTickTasks.schedule(level, owner.getUUID());
            return;
        }

        if (owner.getRandom().nextDouble() < 0.6D) {
            cooldown = 45;
            movementLock = 30;
            syncMovementLock();
            owner.setAnimation("hold");
            level.playSound(null, soundOrigin, SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.0F, 4.0F);
            owner.addEffect(new MobEffectInstance(StatusContent.PARRYING, 20, 1, false, false));
            return;
        }

        cooldown = 10;
        owner.setAnimation("dodge");
        level.playSound(
                null,
                soundOrigin,
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        "propulsionbootsactivate"
                )),
                SoundSource.NEUTRAL,
                1.0F,
                3.0F
        );
        // Velocity opposite the look direction at 2 blocks per tick gives a backward leap.
        owner.setDeltaMovement(owner.getLookAngle().scale(-2.0D));
        owner.hasImpulse = true;
    }

    void baseTick() {
        if (owner.level().isClientSide) {
            return;
        }

        // After a dimension change every timer and the target are dropped, and the sync below then
        // lifts the lock.
        if (!dimension.isEmpty() && !dimension.equals(owner.level().dimension().location().toString())) {
            cooldown = 0;
            movementLock = 0;
            strikeRemaining = 0;
            target = null;
            dimension = "";
        }
        if (cooldown > 0) {
            cooldown--;
        }

        if (movementLock > 0) {
            movementLock--;
        }

        syncMovementLock();
    }

    /**
     * ADD_MULTIPLIED_TOTAL with -1 multiplies final speed by 0. The modifier is transient and not
     * saved, so load calls this again; hasModifier keeps the id from being added twice.
     */
    private void syncMovementLock() {
        AttributeInstance speed = owner.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            speed.addTransientModifier(new AttributeModifier(
                    MOVEMENT_LOCK,
                    -1.0D,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
        }

        if (movementLock <= 0) {
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    /**
     * Called from onAddedToLevel and every tick, so a pending strike keeps being queued after a
     * reload.
     */
    void schedule(ServerLevel level) {
        if (strikeRemaining > 0 && dimension.equals(level.dimension().location().toString())) {
            ServerEndTickTasks.schedule(level, owner.getUUID());
        }
    }

    void endTick(ServerLevel level) {
        if (owner.isRemoved() || strikeRemaining <= 0 || !dimension.equals(level.dimension().location().toString())) {
            return;
        }

        // From 12, callbacks one to eleven only re-queue; the twelfth falls through to the strike.
        if (--strikeRemaining > 0) {
            schedule(level);
            return;
        }

        // Cleared before the checks, so a missed strike is never retried.
        UUID targetId = target;
        target = null;
        level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 4.0F);
        if (targetId == null
                || !(level.getEntity(targetId) instanceof LivingEntity victim)
                || victim == owner
                || !victim.isAlive()
                || owner.distanceTo(victim) > 3.0F) {
            return;
        }

        var values = owner.sanctum() ? SanctumConfig.SANCTUM_ERRANT : SanctumConfig.ERRANT;
        // Armor subtracts linearly: attack 6, multiplier 2, armor 10, factor 0.5 gives 12 - 5 = 7;
        // a negative result is logged and applied as 0.
        double damage = owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * values.strikeMultiplier().get()
                - victim.getArmorValue() * values.armorFactor().get();
        if (damage < 0.0D) {
            ThermalShockReforged.LOGGER.debug(
                    "Clamped negative errant strike damage: entity={}, target={}, rawDamage={}, armor={}",
                    owner.getUUID(),
                    victim.getUUID(),
                    damage,
                    victim.getArmorValue()
            );
        }
        // NaN or infinite damage is skipped; finite values are capped at Float.MAX_VALUE so the
        // float cast stays finite.
        if (Double.isFinite(damage)) {
            victim.hurt(new DamageSource(level.registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(DAMAGE)), (float) Math.clamp(damage, 0.0D, Float.MAX_VALUE));
        }
        // Resistance clamped to 0..1 scales the push: strength 2 with resistance 0.3 gives 1.4,
        // along the owner's look direction.
        double strength = values.strikeKnockback().get()
                * (1.0D - Mth.clamp(victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D));
        if (Double.isFinite(strength) && strength > 0.0D) {
            victim.setDeltaMovement(owner.getLookAngle().scale(strength));
            victim.hasImpulse = true;
            victim.hurtMarked = true;
        }
    }

    void save(CompoundTag tag) {
        tag.putInt("ErrantCooldown", cooldown);
        tag.putInt("ErrantMovementLock", movementLock);
        tag.putInt("ErrantStrikeRemaining", strikeRemaining);
        tag.putString("ErrantCombatDimension", dimension);
        tag.putLong("ErrantSoundOrigin", soundOrigin.asLong());
        if (target != null) {
            tag.putUUID("ErrantStrikeTarget", target);
        }
    }

    void load(CompoundTag tag) {
        // Clamped to the largest values begin sets: 50, 30 and 12.
        cooldown = Math.clamp(tag.getInt("ErrantCooldown"), 0, 50);
        movementLock = Math.clamp(tag.getInt("ErrantMovementLock"), 0, 30);
        strikeRemaining = Math.clamp(tag.getInt("ErrantStrikeRemaining"), 0, 12);
        dimension = tag.getString("ErrantCombatDimension");
        soundOrigin = BlockPos.of(tag.getLong("ErrantSoundOrigin"));
        target = tag.hasUUID("ErrantStrikeTarget") ? tag.getUUID("ErrantStrikeTarget") : null;
        // An unparsable dimension could never equal the current world id, so the timers are voided
        // instead of waiting on it.
        if (ResourceLocation.tryParse(dimension) == null) {
            cooldown = 0;
            movementLock = 0;
            strikeRemaining = 0;
            dimension = "";
        }
        if (target == null) {
            strikeRemaining = 0;
        }
        if (!owner.level().isClientSide) {
            syncMovementLock();
        }
    }
}
