/*
 * Hooks LivingEntity's damage, effect and tick paths to add this mod's status behaviour to living
 * entities. While AtlasArrivalState reports remaining arrival ticks, magic-absorb damage is zeroed
 * and booked as a mob-effect reduction. Vanilla effect particles give way to AtlasArrivalVisuals,
 * and clearing, curing or removing effects can end the window. The hurt and pre-armor hooks post
 * AttackAttemptEvent and PreArmorDamageEvent on the NeoForge bus, but return early for players,
 * whose versions live in PlayerInfectionStatusMixin. Infection removal and Electrified application
 * trigger extra handling.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalVisuals;
import com.hp.thermalshockreforged.content.status.InfectionStatus;
import com.hp.thermalshockreforged.content.status.ParryingStatus;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.StatusEvents;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import java.util.List;
import java.util.Stack;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.EffectCures;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityStatusMixin {
    /**
     * Shadowed NeoForge stack of damage containers; the top entry is the container for the damage
     * now being applied. It can be empty, so both peeks below check it first.
     */
    @Shadow protected Stack<DamageContainer> damageContainers;

    /**
     * Runs before vanilla's magic absorption. Setting a return value cancels the rest of
     * getDamageAfterMagicAbsorb, so no resistance or protection math runs for a protected hit.
     */
    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$arrivalProtection(DamageSource source, float amount, CallbackInfoReturnable<Float> callback) {
        var living = (LivingEntity) (Object) this;
        // Only AtlasArrivalState implementers with ticks left are protected;
        // PlayerInfectionStatusMixin makes Player one. Damage tagged as bypassing effects or
        // resistance goes through unchanged.
        if (!(living instanceof AtlasArrivalState arrival) || arrival.arrivalProtectionTicks() <= 0
                || source.is(DamageTypeTags.BYPASSES_EFFECTS) || source.is(DamageTypeTags.BYPASSES_RESISTANCE)) return;

        // A finite positive amount is booked in full as a MOB_EFFECTS reduction, so NeoForge's
        // bookkeeping shows it was blocked.
        if (Float.isFinite(amount) && amount > 0) {
            if (!this.damageContainers.empty()) this.damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount);
            // Amounts at or above this bound award no stat. Example: 5.0 damage awards
            // Math.round(50) = 50, either to a player target's DAMAGE_RESISTED or to a player
            // attacker's DAMAGE_DEALT_RESISTED when the target is not a player.
            if (amount < 3.4028235E37F) {
                if (living instanceof ServerPlayer player) {
                    player.awardStat(Stats.DAMAGE_RESISTED, Math.round(amount * 10));
                } else if (source.getEntity() instanceof ServerPlayer attacker) {
                    attacker.awardStat(Stats.DAMAGE_DEALT_RESISTED, Math.round(amount * 10));
                }
            }
        } else if (!this.damageContainers.empty()) {
            // NaN, infinite, zero or negative amounts skip the stat path; the container's damage
            // is forced to 0 instead.
            this.damageContainers.peek().setNewDamage(0);
        }
        // Every protected hit that gets this far returns 0, whichever branch ran above.
        callback.setReturnValue(0F);
    }

    /**
     * ordinal = 0 redirects only the first SynchedEntityData.get call in tickEffects. Because an
     * empty List replaces its result while arrival visuals are active, that read must be
     * list-typed; otherwise the real value is returned.
     */
    @Redirect(method = "tickEffects", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/syncher/SynchedEntityData;get(Lnet/minecraft/network/syncher/EntityDataAccessor;)Ljava/lang/Object;", ordinal = 0), require = 1)
    private Object thermalShockReforged$replaceArrivalParticles(SynchedEntityData data, EntityDataAccessor<?> accessor) {
        return AtlasArrivalVisuals.active((LivingEntity) (Object) this) ? List.of() : data.get(accessor);
    }

    /**
     * Runs at the end of every effect tick, and the hook does not check the side. It counts
     * arrival protection down first, then drives the arrival visuals and the pylon building lock
     * for this entity.
     */
    @Inject(method = "tickEffects", at = @At("TAIL"))
    private void thermalShockReforged$arrivalParticles(CallbackInfo callback) {
        var living = (LivingEntity) (Object) this;
        if (living instanceof AtlasArrivalState arrival) arrival.tickArrivalProtection();
        AtlasArrivalVisuals.tick(living);
        PylonBuildingLock.tick(living);
    }

    @Inject(method = "onSyncedDataUpdated", at = @At("TAIL"))
    private void thermalShockReforged$arrivalDataUpdated(EntityDataAccessor<?> accessor, CallbackInfo callback) {
        // Lets an implementer react when a synced data entry changes; the Player version copies
        // the arrival count on the client only.
        if (this instanceof AtlasArrivalState arrival) arrival.receiveArrivalProtectionData(accessor);
    }

    /**
     * After vanilla clears all effects, a cleared Sopel owner cooldown or an ended arrival window
     * makes the call report true, even if vanilla removed nothing.
     */
    @Inject(method = "removeAllEffects", at = @At("TAIL"), cancellable = true)
    private void thermalShockReforged$clearArrival(CallbackInfoReturnable<Boolean> callback) {
        var living = (LivingEntity) (Object) this;
        if (SopelEntityContent.clearOwnerCooldown(living)) callback.setReturnValue(true);

        // If Resistance survived the clear, arrival protection keeps running.
        if (living.hasEffect(MobEffects.DAMAGE_RESISTANCE)) {
            return;
        }

        // Server only. beginArrivalProtection(0) also resyncs the client's value to 0.
        if (!living.level().isClientSide && living instanceof AtlasArrivalState arrival && arrival.arrivalProtectionTicks() > 0) {
            arrival.beginArrivalProtection(0);
            callback.setReturnValue(true);
        }
    }

    /**
     * Same rule for cures, but the window ends only for a cure in EffectCures.DEFAULT_CURES.
     */
    @Inject(method = "removeEffectsCuredBy", at = @At("TAIL"), cancellable = true)
    private void thermalShockReforged$cureArrival(EffectCure cure, CallbackInfoReturnable<Boolean> callback) {
        var living = (LivingEntity) (Object) this;
        if (living.hasEffect(MobEffects.DAMAGE_RESISTANCE)) {
            return;
        }

        if (!living.level().isClientSide && EffectCures.DEFAULT_CURES.contains(cure)
                && living instanceof AtlasArrivalState arrival && arrival.arrivalProtectionTicks() > 0) {
            arrival.beginArrivalProtection(0);
            callback.setReturnValue(true);
        }
    }

    /**
     * Removing Resistance itself ends the window, unless a Resistance instance is still present
     * after vanilla's removal.
     */
    @Inject(method = "removeEffect", at = @At("TAIL"), cancellable = true)
    private void thermalShockReforged$removeArrival(Holder<MobEffect> effect, CallbackInfoReturnable<Boolean> callback) {
        var living = (LivingEntity) (Object) this;
        if (living.hasEffect(MobEffects.DAMAGE_RESISTANCE)) {
            return;
        }

        if (!living.level().isClientSide && effect.equals(MobEffects.DAMAGE_RESISTANCE)
                && living instanceof AtlasArrivalState arrival && arrival.arrivalProtectionTicks() > 0) {
            arrival.beginArrivalProtection(0);
            callback.setReturnValue(true);
        }
    }

    /**
     * At the head of hurt, infection bookkeeping runs first, even when the event is then
     * cancelled. A cancelled AttackAttemptEvent makes hurt return false before any vanilla damage
     * logic.
     */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$infectionAttack(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callback) {
        var target = (LivingEntity) (Object) this;
        // Players are skipped because the Player hook does the same work, so it happens once per
        // hit.
        if (target instanceof Player) return;

        InfectionStatus.onAttack(target, source);
        if (NeoForge.EVENT_BUS.post(new AttackAttemptEvent(target, source, amount)).isCanceled()) callback.setReturnValue(false);
    }

    @Inject(method = "onEffectRemoved", at = @At("TAIL"))
    private void thermalShockReforged$infectionRemoved(MobEffectInstance effectInstance, CallbackInfo callback) {
        // Only the INFECTED effect triggers the infection removal handler.
        if (effectInstance.is(StatusContent.INFECTED)) InfectionStatus.onRemoved((LivingEntity) (Object) this);
    }

    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void thermalShockReforged$effectAdded(MobEffectInstance effectInstance, Entity source, CallbackInfo callback) {
        var entity = (LivingEntity) (Object) this;
        // Server side only: a newly added Electrified effect plays its visual.
        if (!entity.level().isClientSide && effectInstance.is(StatusContent.ELECTRIFIED)) {
            StatusEvents.playElectrifiedVisual(entity);
        }
    }

    @Inject(method = "onEffectUpdated", at = @At("TAIL"))
    private void thermalShockReforged$effectUpdated(MobEffectInstance effectInstance, boolean forced, Entity source, CallbackInfo callback) {
        var entity = (LivingEntity) (Object) this;
        // Only updates that vanilla passes as forced replay the visual; ordinary refreshes stay
        // silent.
        if (forced && !entity.level().isClientSide && effectInstance.is(StatusContent.ELECTRIFIED)) {
            StatusEvents.playElectrifiedVisual(entity);
        }
    }

    /**
     * Fires just before the first getDamageAfterArmorAbsorb call in actuallyHurt, so parry
     * handling and PreArmorDamageEvent act before armor reduces the damage. The amount passed is
     * the method argument, not a running damage value.
     */
    @Inject(method = "actuallyHurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getDamageAfterArmorAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", ordinal = 0), require = 1)
    private void thermalShockReforged$parryBeforeArmor(DamageSource source, float amount, CallbackInfo callback) {
        var target = (LivingEntity) (Object) this;
        if (target instanceof Player) return; // Players are handled by PlayerInfectionStatusMixin
        ParryingStatus.beforeArmor(target);
        NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(target, source, amount));
    }
}
