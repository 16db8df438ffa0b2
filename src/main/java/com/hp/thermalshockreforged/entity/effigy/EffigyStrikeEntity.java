/*
 * Runs a delayed melee strike as a hidden, physics-free server entity that an effigy caster owns.
 * submit takes the damage from the caster's attack damage and the sound spot from the target, adds
 * the entity to the level and registers it with the caster. While it is armed, each tick takes a
 * new snapshot of the damage from a caster that is still followed, and then queues endTick.
 * endTick counts down and, at zero, disarms, detaches from the caster, discards itself, plays a
 * sweep sound and hurts the target if it still qualifies. All state is saved to NBT and clamped
 * again on load.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EffigyStrikeEntity extends Entity implements ServerEndTickTask {
    /**
     * Looked up through the damage-type registry when the strike lands, and getHolderOrThrow
     * throws if no entry exists under this key.
     */
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            EffigyContent.id("errant_damage")
    );
    private UUID caster;
    private UUID target;
    /**
     * Compared only for player targets, so a player entity that was replaced under the same UUID,
     * for example after a respawn, is not hit.
     */
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * Taken once in submit and never moved, so the sound plays where the target stood when the
     * strike was committed.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    private double damage;
    /**
     * endTick calls left before the hit. From 19, the nineteenth call brings it to 0 and resolves
     * the strike.
     */
    private int remaining = 19;
    /**
     * Cleared right before the strike resolves. An unarmed strike is discarded on its next tick
     * and ignored by endTick.
     */
    private boolean armed;
    /**
     * Cleared by release when the caster is destroyed or changes dimension, which freezes the last
     * snapshot of position and damage.
     */
    private boolean followCaster = true;

    public EffigyStrikeEntity(EntityType<? extends EffigyStrikeEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if creation fails, if the level rejects the entity, or if the level maps the
     * UUID to another instance. Only after success is the strike tracked by the caster.
     */
    static boolean submit(ServerLevel level, EffigyEntity caster, LivingEntity target) {
        EffigyStrikeEntity task = EffigyContent.STRIKE.get().create(level);
        if (task == null) return false;
        task.caster = caster.getUUID();
        task.target = target.getUUID();
        task.targetEntityId = target.getId();
        task.playerTarget = target instanceof Player;
        task.soundOrigin = target.blockPosition();
        task.setPos(caster.position());
        // 2.666… is 8/3, so an attack damage of 6 gives 16. This value is not clamped, but capture
        // clamps it again on the next tick while the caster is followed.
        task.damage = caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * 2.666_666_666_666_666_7D;
        task.armed = true;
        if (!level.addFreshEntity(task) || level.getEntity(task.getUUID()) != task) return false;
        caster.trackStrike(task.getUUID());
        ThermalShockReforged.LOGGER.debug(
                "Effigy strike committed: task={}, caster={}, target={}, remaining={}",
                task.getUUID(),
                task.caster,
                task.target,
                task.remaining
        );
        return true;
    }

    /**
     * Moves the strike onto the owner and recomputes the damage. NaN or infinite values become 0,
     * and finite values are kept within 0 to Float.MAX_VALUE.
     */
    void capture(EffigyEntity owner) {
        setPos(owner.position());
        double amount = owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * 2.666_666_666_666_666_7D;
        damage = Double.isFinite(amount) ? Math.clamp(amount, 0.0, Float.MAX_VALUE) : 0.0;
    }

    /**
     * Meant for the caster's removal. It always takes a final snapshot, and other removal reasons
     * keep following so that a caster found again by UUID keeps updating the strike.
     */
    void release(EffigyEntity owner, RemovalReason reason) {
        capture(owner);
        if (reason.shouldDestroy() || reason == RemovalReason.CHANGED_DIMENSION) followCaster = false;
        ThermalShockReforged.LOGGER.debug(
                "Effigy strike caster removed: task={}, caster={}, reason={}, following={}",
                getUUID(),
                caster,
                reason,
                followCaster
        );
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // The strike stays in the level it was submitted to.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed strikes queue themselves, which covers both a fresh submit and a reload whose
        // saved data is still valid.
        if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed) {
            discard();
            return;
        }
        // If the caster can't be found by UUID, the last snapshot stays in force.
        if (followCaster && server.getEntity(caster) instanceof EffigyEntity owner) capture(owner);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // Stops queued calls that arrive after the strike was disarmed or removed.
        if (!armed || isRemoved()) return;
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Disarmed before discard so that any later queued endTick returns at once.
        armed = false;

        Entity owner = level.getEntity(caster);
        if (owner instanceof EffigyEntity effigy) {
            if (followCaster) capture(effigy);
            effigy.forgetStrike(getUUID());
        }
        discard();

        level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 2.0F);
        Entity victim = level.getEntity(target);
        // The strike only hits a living, alive target within 3 blocks of the strike's last
        // position, since 9 is 3 squared. A player target must also keep the same entity id.
        if (!(victim instanceof LivingEntity living) ||
                !living.isAlive() ||
                playerTarget && victim.getId() != targetEntityId ||
                victim.distanceToSqr(position()) > 9.0) return;

        // Each armor point takes off 0.6. For example, 16 damage against 10 armor gives 10, and
        // zero or negative results deal no damage.
        double amount = damage - living.getArmorValue() * 0.6;
        if (Double.isFinite(amount) && amount > 0.0) {
            boolean accepted = living.hurt(
                    new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE)),
                    (float) Math.min(amount, Float.MAX_VALUE)
            );
            ThermalShockReforged.LOGGER.debug(
                    "Effigy strike resolved: task={}, target={}, damage={}, accepted={}",
                    getUUID(),
                    target,
                    amount,
                    accepted
            );
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // A UUID that is null is left out. On load it reads back as null and leaves the strike
        // unarmed.
        if (caster != null) tag.putUUID("Caster", caster);
        if (target != null) tag.putUUID("Target", target);
        tag.putInt("TargetEntityId", targetEntityId);
        tag.putBoolean("PlayerTarget", playerTarget);
        tag.putLong("SoundOrigin", soundOrigin.asLong());
        tag.putDouble("Damage", damage);
        tag.putInt("Remaining", remaining);
        tag.putBoolean("Armed", armed);
        tag.putBoolean("FollowCaster", followCaster);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null;
        target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        targetEntityId = tag.getInt("TargetEntityId");
        playerTarget = tag.getBoolean("PlayerTarget");
        soundOrigin = BlockPos.of(tag.getLong("SoundOrigin"));
        double amount = tag.getDouble("Damage");
        damage = Double.isFinite(amount) ? Math.clamp(amount, 0.0, Float.MAX_VALUE) : 0.0;
        // A missing tag reads as 0 and becomes 1, so such a strike resolves on its next endTick.
        remaining = Math.clamp(tag.getInt("Remaining"), 1, 19);
        armed = tag.getBoolean("Armed") && caster != null && target != null && !caster.equals(target);
        // Defaults to true when older data has no such tag.
        followCaster = !tag.contains("FollowCaster") || tag.getBoolean("FollowCaster");
    }
}
