/*
 * Makes Player implement AtlasArrivalState. It holds an arrival-protection tick counter, capped at
 * 180 and set only on the server, mirrors it to clients through a synced integer, and saves it to
 * NBT. The server starts the counter with beginArrivalProtection, and LivingEntityStatusMixin
 * counts it down each effect tick. The client copies the synced value when it changes and then
 * counts down its own copy. The file also carries the player versions of the hurt and pre-armor
 * hooks that LivingEntityStatusMixin skips for players.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.status.InfectionStatus;
import com.hp.thermalshockreforged.content.status.ParryingStatus;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerInfectionStatusMixin implements AtlasArrivalState {
    /**
     * Synced slot with the server's starting tick count; the client reads it for the visual check
     * and to refresh its counter copy.
     */
    @Unique private static final EntityDataAccessor<Integer> THERMAL_SHOCK_REFORGED_ARRIVAL =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
    /**
     * Authoritative on the server; on the client it is a copy refreshed from sync and then counted
     * down locally.
     */
    @Unique private int thermalShockReforged$arrivalTicks;

    @Override public int arrivalProtectionTicks() { return this.thermalShockReforged$arrivalTicks; }
    /**
     * Reads the synced value rather than the local field, so the visual follows the server.
     */
    @Override public boolean hasArrivalProtectionVisual() { return ((Player) (Object) this).getEntityData().get(THERMAL_SHOCK_REFORGED_ARRIVAL) > 0; }

    @Override
    public void beginArrivalProtection(int ticks) {
        var player = (Player) (Object) this;
        // Client calls are ignored; only the server may start or end protection.
        if (player.level().isClientSide) return;
        // Example: 300 is stored as 180, and -5 is stored as 0, which ends protection.
        this.thermalShockReforged$arrivalTicks = Math.clamp(ticks, 0, 180);
        // The force flag marks the entry dirty even when the value is unchanged, so the client is
        // told again.
        player.getEntityData().set(THERMAL_SHOCK_REFORGED_ARRIVAL, this.thermalShockReforged$arrivalTicks, true);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void thermalShockReforged$arrivalData(SynchedEntityData.Builder builder, CallbackInfo callback) {
        builder.define(THERMAL_SHOCK_REFORGED_ARRIVAL, 0);
    }

    @Override
    public void tickArrivalProtection() {
        var player = (Player) (Object) this;
        // Decrements on both sides. The synced value keeps its starting number until the server's
        // count reaches 0, and only then is it cleared. Example: from 1 the counter drops to 0 and
        // the server writes 0, which turns the visual off.
        if (this.thermalShockReforged$arrivalTicks > 0 && --this.thermalShockReforged$arrivalTicks == 0 && !player.level().isClientSide) {
            player.getEntityData().set(THERMAL_SHOCK_REFORGED_ARRIVAL, 0);
        }
    }

    @Override
    public void receiveArrivalProtectionData(EntityDataAccessor<?> accessor) {
        var player = (Player) (Object) this;
        // The static key is compared by identity; only the client copies, because the server's
        // field is the source.
        if (accessor == THERMAL_SHOCK_REFORGED_ARRIVAL && player.level().isClientSide) {
            this.thermalShockReforged$arrivalTicks = player.getEntityData().get(THERMAL_SHOCK_REFORGED_ARRIVAL);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void thermalShockReforged$saveArrival(CompoundTag tag, CallbackInfo callback) {
        // Only positive counts are written; a missing key reads back as 0.
        if (this.thermalShockReforged$arrivalTicks > 0) tag.putInt("ThermalShockReforgedArrivalTicks", this.thermalShockReforged$arrivalTicks);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void thermalShockReforged$loadArrival(CompoundTag tag, CallbackInfo callback) {
        // Going through beginArrivalProtection clamps and resyncs loaded values, and a client-side
        // load is ignored.
        this.beginArrivalProtection(tag.getInt("ThermalShockReforgedArrivalTicks"));
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$infectionAttack(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callback) {
        var player = (Player) (Object) this;
        InfectionStatus.onAttack(player, source);
        if (NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, source, amount)).isCanceled()) callback.setReturnValue(false);
    }

    @Inject(method = "actuallyHurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getDamageAfterArmorAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", ordinal = 0), require = 1)
    private void thermalShockReforged$parryBeforeArmor(DamageSource source, float amount, CallbackInfo callback) {
        var player = (Player) (Object) this;
        ParryingStatus.beforeArmor(player);
        NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(player, source, amount));
    }
}
