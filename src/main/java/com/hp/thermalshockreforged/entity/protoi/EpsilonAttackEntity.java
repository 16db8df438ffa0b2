/*
 * Drives the Epsilon attack as an invisible, physics-free server entity that holds the caster and
 * target by UUID and counts down in endTick calls. submit stores the target's eyes, position and
 * block position and the caster's position, then adds the entity. tick re-samples both each tick
 * and re-registers with ServerEndTickTasks. In endTick, phase picks the beat: after 20 calls phase
 * 0 launches the bomb, and after 20 more phase 1 applies the aura and lunge, and the entity
 * removes itself. Stored positions let both beats aim and play sound even when the caster or
 * target cannot be found.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Two-beat Epsilon attack: first a magnetic bomb is launched toward the target, then the caster
 * gains a damaging aura and lunges toward it.
 */
public final class EpsilonAttackEntity extends Entity implements ServerEndTickTask {
    private static final int FIRST_BEAT = 20;
    private static final int SECOND_BEAT = 20;
    /**
     * A target more than 14 blocks from the caster gets the stronger lunge multipliers.
     */
    private static final int FULL_FORCE_DISTANCE = 14;

    private UUID caster;
    private UUID target;
    private Vec3 casterPosition = Vec3.ZERO;
    private Vec3 targetEyes = Vec3.ZERO;
    private Vec3 targetPosition = Vec3.ZERO;
    /**
     * Caster eye height, used to raise the fallback aim origin when the caster entity is missing;
     * it is 0.5 until captured.
     */
    private double eyeHeight = 0.5d;
    /**
     * The target's block position at submit time. sampleTarget never updates it, so both beat
     * sounds play where the target first stood.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    private String dimension = "";
    private int remaining = FIRST_BEAT;
    // 0: bomb, 1: aura lunge, 2: resolved.
    private int phase;

    public EpsilonAttackEntity(EntityType<? extends EpsilonAttackEntity> entityType, Level level) {
        super(entityType, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns the task's UUID, or null when creation fails or the level refuses the entity.
     */
    public static UUID submit(ServerLevel level, ProtoiEpsilonEntity owner, LivingEntity target) {
        EpsilonAttackEntity task = ProtoiContent.EPSILON_ATTACK.get().create(level);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = target.getUUID();
        task.targetEyes = target.getEyePosition();
        task.targetPosition = target.position();
        task.soundOrigin = target.blockPosition();
        task.dimension = level.dimension().location().toString();
        task.capture(owner);
        return level.addFreshEntity(task) ? task.getUUID() : null;
    }

    void capture(ProtoiEpsilonEntity owner) {
        // Copies only from the recorded caster in this same level, and moves this entity onto the
        // caster so its position follows it.
        if (!owner.getUUID().equals(caster) || owner.level() != level()) return;
        casterPosition = owner.position();
        eyeHeight = owner.getEyeHeight();
        setPos(casterPosition);
    }

    private void sampleTarget(ServerLevel level) {
        Entity entity = target == null ? null : level.getEntity(target);
        // A missing target leaves both stored positions unchanged, so the beats aim at its last
        // known place.
        if (entity == null) return;
        targetEyes = entity.getEyePosition();
        targetPosition = entity.position();
    }

    private Vec3 faceTarget(ProtoiEpsilonEntity owner) {
        if (owner != null) {
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes);
            capture(owner);
            // Copying the caster's rotation after lookAt gives the phase 0 bomb the caster's
            // facing.
            setYRot(owner.getYRot());
            setXRot(owner.getXRot());
            return owner.getLookAngle();
        }
        // Without a caster, aim starts at the stored position raised by eyeHeight. A difference of
        // (0, 0, 1) gives pitch 0 and yaw atan2(1, 0) = 90, minus 90 = 0.
        Vec3 origin = casterPosition.add(0, eyeHeight, 0);
        Vec3 diff = targetEyes.subtract(origin);
        double horizontal = Math.sqrt(diff.x * diff.x + diff.z * diff.z);
        setXRot(Mth.wrapDegrees((float) -(Mth.atan2(diff.y, horizontal) * 180 / Mth.PI)));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(diff.z, diff.x) * 180 / Mth.PI) - 90));
        return calculateViewVector(getXRot(), getYRot());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing to sync.
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // This also runs for an entity loaded from a save, so an unresolved attack is scheduled
        // again; phase 2 or a missing caster prevents it.
        if (caster == null || phase >= 2) return;
        if (level() instanceof ServerLevel serverLevel) {
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // Finished, casterless or out-of-dimension tasks are removed here, while endTick only
        // skips them.
        if (caster == null || phase >= 2 || !dimension.equals(serverLevel.dimension().location().toString())) {
            discard();
            return;
        }
        sampleTarget(serverLevel);
        if (serverLevel.getEntity(caster) instanceof ProtoiEpsilonEntity owner) capture(owner);
        ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || caster == null || phase >= 2
            || !dimension.equals(level.dimension().location().toString())) return;
        // With the pre-decrement, the beat runs on the 20th call: 20 becomes 19 on the first call
        // and 0 on the 20th.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        sampleTarget(level);
        ProtoiEpsilonEntity owner = level.getEntity(caster) instanceof ProtoiEpsilonEntity casterEntity
            ? casterEntity
            : null;
        Vec3 look = faceTarget(owner);
        // phase advances before acting, so action holds the beat being run and that beat cannot
        // run twice. The 20-call countdown is reset here for both beats.
        int action = phase++;
        remaining = SECOND_BEAT;
        if (action == 0) {
            level.playSound(null, soundOrigin, SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1, 1);
            // The bomb spawns in the block containing the point one block above the caster's
            // stored position.
            MagneticBombEntity bomb = ProjectileContent.EPSILON_BOMB.get().spawn(level,
                BlockPos.containing(casterPosition.x, casterPosition.y + 1, casterPosition.z),
                MobSpawnType.MOB_SUMMONED);
            // Rotations come from this entity, which faceTarget has just set. Velocity is the aim
            // direction scaled by 2 horizontally and 1.5 vertically.
            if (bomb != null && !bomb.isRemoved()) {
                bomb.setYRot(getYRot());
                bomb.setYBodyRot(getYRot());
                bomb.setYHeadRot(getYRot());
                bomb.setXRot(getXRot());
                bomb.setDeltaMovement(look.x * 2, look.y * 1.5, look.z * 2);
            } else {
                ThermalShockReforged.LOGGER.debug("Protoi Epsilon bomb spawn was rejected: caster={}, task={}",
                    caster, getUUID());
            }
            // The task stays alive for the second beat whether or not the bomb spawned; a missing
            // or rejected bomb is only logged.
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        level.playSound(null, soundOrigin, SoundEvents.FIREWORK_ROCKET_BLAST_FAR, SoundSource.HOSTILE, 1, -3);
        // Without a caster entity the aura and lunge are skipped, but the task still removes
        // itself below.
        if (owner != null) {
            // The MobEffectInstance arguments are duration 20, amplifier 6, not ambient, and
            // visible.
            owner.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, 6, false, true));
            float dx = (float) (targetPosition.x - casterPosition.x);
            float dy = (float) (targetPosition.y - casterPosition.y);
            float dz = (float) (targetPosition.z - casterPosition.z);
            // Distance is taken in floats from the stored positions. A target 10 blocks away
            // horizontally and 12 up is about 15.6 away, which is over 14, so the look direction
            // is scaled by 2.2, 1.2 and 2.2; at 14 or less the scales are 1, 0.7 and 1.
            boolean fullForce = Mth.sqrt(dx * dx + dy * dy + dz * dz) > FULL_FORCE_DISTANCE;
            owner.setDeltaMovement(look.x * (fullForce ? 2.2d : 1),
                look.y * (fullForce ? 1.2d : 0.7d), look.z * (fullForce ? 2.2d : 1));
            // finishAttack gets this task's UUID before the entity removes itself.
            owner.finishAttack(getUUID());
        }
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
        if (caster != null) nbt.putUUID("Caster", caster);
        if (target != null) nbt.putUUID("Target", target);
        nbt.putDouble("CasterX", casterPosition.x);
        nbt.putDouble("CasterY", casterPosition.y);
        nbt.putDouble("CasterZ", casterPosition.z);
        nbt.putDouble("TargetX", targetPosition.x);
        nbt.putDouble("TargetY", targetPosition.y);
        nbt.putDouble("TargetZ", targetPosition.z);
        nbt.putDouble("EyesX", targetEyes.x);
        nbt.putDouble("EyesY", targetEyes.y);
        nbt.putDouble("EyesZ", targetEyes.z);
        nbt.putDouble("EyeHeight", eyeHeight);
        // The sound block position is packed into one long and restored with BlockPos.of.
        nbt.putLong("SoundOrigin", soundOrigin.asLong());
        nbt.putString("Dimension", dimension);
        nbt.putInt("Remaining", remaining);
        nbt.putInt("Phase", phase);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
        caster = nbt.hasUUID("Caster") ? nbt.getUUID("Caster") : null;
        target = nbt.hasUUID("Target") ? nbt.getUUID("Target") : null;
        casterPosition = new Vec3(nbt.getDouble("CasterX"), nbt.getDouble("CasterY"), nbt.getDouble("CasterZ"));
        targetPosition = new Vec3(nbt.getDouble("TargetX"), nbt.getDouble("TargetY"), nbt.getDouble("TargetZ"));
        targetEyes = new Vec3(nbt.getDouble("EyesX"), nbt.getDouble("EyesY"), nbt.getDouble("EyesZ"));
        eyeHeight = nbt.getDouble("EyeHeight");
        soundOrigin = BlockPos.of(nbt.getLong("SoundOrigin"));
        dimension = nbt.getString("Dimension");
        // Saved counters are clamped: remaining into 1..20 and phase into 0..2.
        remaining = Math.clamp(nbt.getInt("Remaining"), 1, FIRST_BEAT);
        phase = Math.clamp(nbt.getInt("Phase"), 0, 2);
        // Any non-finite saved coordinate or eye height marks the attack resolved, so it is not
        // scheduled on load and tick removes it.
        if (!finite(casterPosition) || !finite(targetPosition) || !finite(targetEyes) || !Double.isFinite(eyeHeight)) {
            phase = 2;
        }
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
