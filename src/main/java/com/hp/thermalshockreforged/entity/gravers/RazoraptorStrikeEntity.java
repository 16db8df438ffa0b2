/*
 * Carries one Razoraptor strike as a saved, physics-free entity that resolves after ten
 * end-of-tick passes. submit fills it from the caster and victim and adds it to the level. While
 * the strike is pending, onAddedToLevel, tick and endTick pass its UUID to
 * ServerEndTickTasks.schedule. endTick counts the passes and moves the strike to the caster's
 * current position and look. On the tenth pass it plays a sweep sound, and if the victim is alive
 * within three blocks it deals armor-reduced damage and pushes the victim along the stored look.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Delayed strike kept as saved entity state; it resolves ten ticks after submission in its own dimension. */
public final class RazoraptorStrikeEntity extends Entity implements ServerEndTickTask {
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            GraverContent.id("errant_damage"));

    /**
     * UUIDs survive saves; the numeric id and the weak player reference only mean something in the
     * running session.
     */
    private UUID caster;
    private UUID target;
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * A weak reference, so the strike does not keep a removed player object alive; it is null
     * after a load.
     */
    private WeakReference<LivingEntity> originalPlayer;
    /**
     * The victim's position at submission; the sweep sound plays there, not where the victim later
     * stands.
     */
    private Vec3 soundOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    /**
     * The level id string recorded at submit and compared on each tick.
     */
    private String dimension = "";
    private double damage;
    private double knockback;
    /**
     * End-of-tick passes counted so far, from 0 to 10.
     */
    private int elapsed;
    /**
     * Only an armed strike schedules or resolves; cleared on resolve, on cancel, or when a load
     * check fails.
     */
    private boolean armed;

    public RazoraptorStrikeEntity(EntityType<? extends RazoraptorStrikeEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    static boolean submit(ServerLevel level, RazoraptorEntity owner, LivingEntity victim) {
        // When create returns null, submit fails and the caster gets no cooldown.
        RazoraptorStrikeEntity strike = GraverContent.STRIKE.get().create(level);
        if (strike == null) {
            return false;
        }
        strike.caster = owner.getUUID();
        strike.target = victim.getUUID();
        strike.targetEntityId = victim.getId();
        strike.playerTarget = victim instanceof Player;
        if (strike.playerTarget) {
            strike.originalPlayer = new WeakReference<>(victim);
        }
        strike.soundOrigin = victim.position();
        // Starts at the caster's position; the three-block reach is measured from where the strike
        // sits.
        strike.setPos(owner.position());
        strike.look = owner.getLookAngle();
        strike.dimension = level.dimension().location().toString();
        // Damage is fixed at submit from attack damage times the config multiplier, so 6 × 1.5
        // gives 9; later changes to the caster do not affect it.
        strike.damage = finite(owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * GraverConfig.STRIKE_MULTIPLIER.get());
        strike.knockback = GraverConfig.STRIKE_KNOCKBACK.get();
        // Armed before adding, so onAddedToLevel schedules the first end-of-tick pass.
        strike.armed = true;
        return level.addFreshEntity(strike);
    }

    private RazoraptorEntity owner(ServerLevel level) {
        // Null when the caster UUID is unset, the entity is absent from this level, or the entity
        // is not a Razoraptor.
        return caster != null && level.getEntity(caster) instanceof RazoraptorEntity razoraptor
                ? razoraptor : null;
    }

    private void snapshot(RazoraptorEntity owner) {
        // Follows the caster while it is present; otherwise the last position and look stay, and
        // the strike still resolves from them.
        if (owner != null) {
            setPos(owner.position());
            look = owner.getLookAngle();
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Refusing dimension travel keeps the strike in the level it was created in.
        return false;
    }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // Disarmed strikes, including ones that failed the load checks, and strikes in a level
        // other than the recorded one, are removed on their first tick.
        if (!armed || !dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        snapshot(owner(level));
        ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        // Ignores a pass queued before the strike was disarmed or removed.
        if (!armed || isRemoved()) return;
        RazoraptorEntity owner = owner(level);
        // A missing caster cancels the strike only if it is found in another level; if it is
        // loaded nowhere, the strike keeps counting from its last snapshot.
        if (owner == null) {
            // The caster moved to another dimension: cancel the strike.
            for (ServerLevel candidate : level.getServer().getAllLevels()) {
                if (candidate != level && caster != null && candidate.getEntity(caster) != null) {
                    armed = false;
                    discard();
                    return;
                }
            }
        }
        snapshot(owner);
        elapsed++;
        // Passes 1 to 9 reschedule, and the tenth resolves.
        if (elapsed < 10) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        // Cleared first, so any further queued pass returns at the top check.
        armed = false;
        level.playSound(null, BlockPos.containing(soundOrigin), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.NEUTRAL, 1.0F, 4.0F);
        // Player targets are only hit if the same player instance is still present.
        if (target != null && !target.equals(caster)
                && level.getEntity(target) instanceof LivingEntity victim && victim.isAlive()
                && victim.distanceToSqr(position()) <= 9.0D
                && (!playerTarget || victim.getId() == targetEntityId
                        && originalPlayer != null && originalPlayer.get() == victim)) {
            // Flat armor reduction: damage 9 against armor 10 leaves 9 - 4 = 5. At armor 23 or
            // more no damage is dealt, but knockback still applies.
            double amount = finite(damage - victim.getArmorValue() * 0.4D);
            if (amount > 0.0D) {
                victim.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(DAMAGE_TYPE)), (float) amount);
            }
            // Resistance is clamped to 0..1. Knockback 1.0 against resistance 0.2 gives a push of
            // 0.8 along the stored look, which replaces the victim's current motion.
            double resistance = Mth.clamp(victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
            double appliedKnockback = Double.isFinite(resistance) ? knockback * (1.0D - resistance) : 0.0D;
            if (appliedKnockback > 0.0D) {
                victim.setDeltaMovement(look.scale(appliedKnockback));
                // Flags the new velocity as changed so the server applies it and sends it to
                // clients.
                victim.hasImpulse = true;
                victim.hurtMarked = true;
            }
        }
        // Removed whether or not the victim was hit.
        discard();
    }

    private static double finite(double value) {
        // Maps NaN and infinities to 0 and clamps to 0..Float.MAX_VALUE, so the float cast passed
        // to hurt cannot overflow.
        return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
    }

    private static boolean valid(Vec3 vector) {
        // Used only by the load check.
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        // UUIDs are written only when present; reading restores an absent one as null.
        if (caster != null) tag.putUUID("RazoraptorCaster", caster);
        if (target != null) tag.putUUID("RazoraptorTarget", target);
        tag.putInt("RazoraptorTargetEntityId", targetEntityId);
        tag.putBoolean("RazoraptorPlayerTarget", playerTarget);
        tag.putString("RazoraptorDimension", dimension);
        tag.putDouble("RazoraptorSoundX", soundOrigin.x);
        tag.putDouble("RazoraptorSoundY", soundOrigin.y);
        tag.putDouble("RazoraptorSoundZ", soundOrigin.z);
        tag.putDouble("RazoraptorLookX", look.x);
        tag.putDouble("RazoraptorLookY", look.y);
        tag.putDouble("RazoraptorLookZ", look.z);
        tag.putDouble("RazoraptorDamage", damage);
        tag.putDouble("RazoraptorKnockback", knockback);
        tag.putInt("RazoraptorElapsed", elapsed);
        tag.putBoolean("RazoraptorArmed", armed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("RazoraptorCaster") ? tag.getUUID("RazoraptorCaster") : null;
        target = tag.hasUUID("RazoraptorTarget") ? tag.getUUID("RazoraptorTarget") : null;
        targetEntityId = tag.getInt("RazoraptorTargetEntityId");
        // A tag without the flag counts as a player target. Because originalPlayer is null after
        // any load, such a strike, like any reloaded player strike, damages no one.
        playerTarget = !tag.contains("RazoraptorPlayerTarget") || tag.getBoolean("RazoraptorPlayerTarget");
        originalPlayer = null;
        dimension = tag.getString("RazoraptorDimension");
        soundOrigin = new Vec3(tag.getDouble("RazoraptorSoundX"), tag.getDouble("RazoraptorSoundY"),
                tag.getDouble("RazoraptorSoundZ"));
        look = new Vec3(tag.getDouble("RazoraptorLookX"), tag.getDouble("RazoraptorLookY"),
                tag.getDouble("RazoraptorLookZ"));
        damage = finite(tag.getDouble("RazoraptorDamage"));
        // Knockback read from a tag is capped at 2.0.
        knockback = Math.clamp(finite(tag.getDouble("RazoraptorKnockback")), 0.0D, 2.0D);
        elapsed = Math.clamp(tag.getInt("RazoraptorElapsed"), 0, 10);
        // If any check fails the strike stays disarmed and its first tick discards it. The 1.01
        // bound accepts a unit look vector with rounding slack and rejects longer ones.
        armed = tag.getBoolean("RazoraptorArmed") && elapsed < 10 && caster != null && target != null
                && !caster.equals(target) && valid(soundOrigin) && valid(look) && look.lengthSqr() <= 1.01D;
    }
}
