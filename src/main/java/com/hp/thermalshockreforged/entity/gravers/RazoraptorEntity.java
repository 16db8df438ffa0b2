/*
 * Variant 4 graver whose attack starts through beginAttack. Each call either parries, with a guard
 * chance from config, or queues a delayed RazoraptorStrikeEntity; both outcomes start a cooldown
 * and freeze movement. Cooldown and lock are server-side tick counters, saved to NBT and clamped
 * on load. synchronizeLock keeps a speed modifier in step with the lock after every change.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public final class RazoraptorEntity extends GraverFamilyEntity {
    private static final ResourceLocation MOVEMENT_LOCK = GraverContent.id("razoraptor_movement_lock");

    /**
     * Ticks until beginAttack may fire again; counted down each server tick.
     */
    private int cooldown;
    /**
     * Ticks of frozen movement left: 20 after a strike, 30 after a guard.
     */
    private int movementLock;
    /**
     * True only while submit runs, so a nested beginAttack call made from inside it returns at
     * once.
     */
    private boolean submitting;

    public RazoraptorEntity(EntityType<? extends RazoraptorEntity> type, Level level) {
        super(type, level, "infected_razorwing", 15);
    }

    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel level)) return;
        // Rejects dead attackers, active cooldowns, self-targeting and victims in another level.
        if (!isAlive() || cooldown > 0 || submitting || victim == this || !victim.isAlive()
                || victim.level() != level()) return;

        // A guard and a strike exclude each other: a guarded attack never queues a strike.
        boolean guarded = random.nextDouble() < GraverConfig.GUARD_CHANCE.get();
        if (!guarded) {
            submitting = true;
            try {
                if (!RazoraptorStrikeEntity.submit(level, this, victim)) {
                    ThermalShockReforged.LOGGER.debug("Razoraptor strike insertion rejected: caster={}, target={}",
                            getUUID(), victim.getUUID());
                    // A rejected strike returns before the cooldown is set, so the next call can
                    // try again at once.
                    return;
                }
            } finally {
                submitting = false;
            }
        }
        cooldown = GraverConfig.COOLDOWN.get();
        movementLock = guarded ? 30 : 20;
        synchronizeLock();
        getNavigation().stop();
        triggerProcedure(guarded ? "hold" : "attack");
        level.playSound(null, victim.blockPosition(),
                guarded ? SoundEvents.SHIELD_BLOCK : SoundEvents.WOODEN_BUTTON_CLICK_ON,
                SoundSource.NEUTRAL, 1.0F, guarded ? 4.0F : 1.0F);
        // Parrying lasts 15 ticks at amplifier 1, with no particles and no icon.
        if (guarded) addEffect(new MobEffectInstance(StatusContent.PARRYING, 15, 1, false, false));
    }

    private void synchronizeLock() {
        if (level().isClientSide) return;
        AttributeInstance movement = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            if (!movement.hasModifier(MOVEMENT_LOCK)) {
                // ADD_MULTIPLIED_TOTAL with -1 multiplies the final speed by 1 + (-1) = 0. The
                // hasModifier test stops the same id from being added twice.
                movement.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            // The modifier is transient, so it is not saved, and onAddedToLevel rebuilds it from
            // the saved counter.
            movement.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            // Both counters stop at 0 and only count down on the server.
            if (cooldown > 0) cooldown--;
            if (movementLock > 0) movementLock--;
            synchronizeLock();
        }
        super.tick();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        synchronizeLock();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("RazoraptorCooldown", cooldown);
        tag.putInt("RazoraptorMovementLock", movementLock);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Loaded values are clamped so a bad tag cannot give negative or huge timers; 30 is the
        // longest lock beginAttack sets.
        cooldown = Math.clamp(tag.getInt("RazoraptorCooldown"), 0, 72_000);
        movementLock = Math.clamp(tag.getInt("RazoraptorMovementLock"), 0, 30);
    }
}
