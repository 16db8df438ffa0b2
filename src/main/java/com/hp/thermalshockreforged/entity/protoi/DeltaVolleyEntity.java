/*
 * Runs a timed volley of eight ice bullets for a Delta caster as an invisible, physics-free server
 * entity that holds the caster and target by UUID. submit creates and adds it. onAddedToLevel and
 * tick register it by UUID with ServerEndTickTasks, and all shooting happens in endTick, which
 * counts down and fires. Each tick re-samples the target's eyes and re-captures the caster's
 * position, muzzle and damage, so a missing caster or target leaves the last stored values in use.
 * Progress is saved to NBT, so a reloaded volley resumes where it stopped.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class DeltaVolleyEntity extends Entity implements ServerEndTickTask {
    private static final int SHOTS = 8;
    /**
     * Timing is counted in endTick calls: the first shot fires on the 20th call, then one on every
     * third call, so eight shots take 20 + 7 × 3 = 41 calls.
     */
    private static final int FIRST_SHOT = 20;
    private static final int INTERVAL = 3;

    private UUID caster;
    private UUID target;
    private Vec3 targetEyes = Vec3.ZERO;
    private Vec3 muzzle = Vec3.ZERO;
    /**
     * Registry name of the level the volley was created in; in any other level, tick removes the
     * volley and endTick skips it.
     */
    private String dimension = "";
    private double damage = 4;
    /**
     * Calls left until the next shot; it starts at the first-shot delay and is reset to INTERVAL
     * after each shot.
     */
    private int remaining = FIRST_SHOT;
    private int fired;

    public DeltaVolleyEntity(EntityType<? extends DeltaVolleyEntity> entityType, Level level) {
        super(entityType, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns the new entity's UUID, or null when the type cannot create an instance or the level
     * refuses it. The target's eyes are stored up front, so there is an aim point even if the
     * target is never found again.
     */
    public static UUID submit(ServerLevel level, ProtoiDeltaEntity owner, LivingEntity target) {
        DeltaVolleyEntity task = ProtoiContent.DELTA_VOLLEY.get().create(level);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = target.getUUID();
        task.targetEyes = target.getEyePosition();
        task.dimension = level.dimension().location().toString();
        task.capture(owner);
        return level.addFreshEntity(task) ? task.getUUID() : null;
    }

    /** Copies position, muzzle and damage from the caster while it shares this level. */
    void capture(ProtoiDeltaEntity owner) {
        // Ignores any entity other than the recorded caster, and a caster in another level, so
        // positions from another world are never copied.
        if (!owner.getUUID().equals(caster) || owner.level() != level()) return;
        setPos(owner.position());
        muzzle = owner.getEyePosition();
        // Damage is attack damage times the configured multiplier, e.g. 6 × 1.5 = 9. NaN or
        // infinity becomes 0, and finite values are clamped to 0..Float.MAX_VALUE, so a negative
        // product also becomes 0.
        double value = owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
            * CombatConfig.DELTA_BULLET_MULTIPLIER.get();
        damage = Double.isFinite(value)
            ? Math.clamp(value, 0, Float.MAX_VALUE)
            : 0;
    }

    private void sampleTarget(ServerLevel level) {
        // A target that cannot be found leaves the previous eye position in place, so shots keep
        // going to the last known point.
        Entity entity = target == null ? null : level.getEntity(target);
        if (entity != null) targetEyes = entity.getEyePosition();
    }

    /** Turns toward the last sampled eye position of the target and returns the aim direction. */
    private Vec3 faceTarget(ProtoiDeltaEntity owner) {
        if (owner != null) {
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes);
            // Recapturing after lookAt moves the muzzle to the caster's eye position after it has
            // turned.
            capture(owner);
            return owner.getLookAngle();
        }
        // Without a caster, pitch and yaw come from the muzzle-to-eyes difference. For (0, 0, 1),
        // pitch is -atan2(0, 1) = 0 and yaw is atan2(1, 0) = 90, minus 90 = 0. For (1, 0, 0), yaw
        // is 0 - 90 = -90. A target above the muzzle gives a negative pitch.
        Vec3 diff = targetEyes.subtract(muzzle);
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
        // This also runs for a volley loaded from a save, so an unfinished volley is scheduled
        // again; one with no caster or all shots fired is not.
        if (caster == null || fired >= SHOTS) return;
        if (level() instanceof ServerLevel serverLevel) {
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // Unusable or finished volleys are removed here, while endTick only returns early on the
        // same conditions.
        if (caster == null || fired >= SHOTS || !dimension.equals(serverLevel.dimension().location().toString())) {
            discard();
            return;
        }
        sampleTarget(serverLevel);
        if (serverLevel.getEntity(caster) instanceof ProtoiDeltaEntity owner) capture(owner);
        // Registers for endTick again on every tick while the volley is alive.
        ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || caster == null || fired >= SHOTS
            || !dimension.equals(level.dimension().location().toString())) return;
        // With the pre-decrement, remaining = 20 reads 19, 18 and so on over the calls, and the
        // 20th call reaches 0 and fires.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        sampleTarget(level);
        ProtoiDeltaEntity owner = level.getEntity(caster) instanceof ProtoiDeltaEntity casterEntity
            ? casterEntity
            : null;
        Vec3 look = faceTarget(owner);
        // The shot is counted before the bullet is spawned, so a bullet that is not created or is
        // rejected still uses up one of the eight shots.
        ++fired;
        remaining = INTERVAL;
        level.playSound(null, blockPosition(),
            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                "laser_fires")),
            SoundSource.HOSTILE, 1, 1);
        IceBulletEntity bullet = IceContent.ICE_BULLET.get().create(level);
        if (bullet != null) {
            // The bullet gets the caster's UUID and the current damage even when the caster entity
            // is gone; an owner is set only when the caster was found.
            bullet.configureUnowned(caster, damage);
            if (owner != null) bullet.setOwner(owner);
            bullet.setPos(muzzle);
            // Launched from the muzzle along the aim direction at speed 0.6 with zero inaccuracy.
            bullet.shoot(look.x, look.y, look.z, 0.6f, 0);
            if (!level.addFreshEntity(bullet)) {
                ThermalShockReforged.LOGGER.debug(
                    "Protoi Delta bullet spawn was rejected: caster={}, volley={}, shot={}",
                    caster, getUUID(), fired);
            }
        }
        // After the eighth shot, a present caster is given this volley's UUID through finishVolley
        // before the entity removes itself.
        if (fired == SHOTS) {
            if (owner != null) owner.finishVolley(getUUID());
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
        if (caster != null) nbt.putUUID("Caster", caster);
        if (target != null) nbt.putUUID("Target", target);
        nbt.putDouble("EyesX", targetEyes.x);
        nbt.putDouble("EyesY", targetEyes.y);
        nbt.putDouble("EyesZ", targetEyes.z);
        nbt.putDouble("MuzzleX", muzzle.x);
        nbt.putDouble("MuzzleY", muzzle.y);
        nbt.putDouble("MuzzleZ", muzzle.z);
        nbt.putString("Dimension", dimension);
        nbt.putDouble("Damage", damage);
        nbt.putInt("Remaining", remaining);
        nbt.putInt("Fired", fired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
        caster = nbt.hasUUID("Caster") ? nbt.getUUID("Caster") : null;
        target = nbt.hasUUID("Target") ? nbt.getUUID("Target") : null;
        targetEyes = new Vec3(nbt.getDouble("EyesX"), nbt.getDouble("EyesY"), nbt.getDouble("EyesZ"));
        muzzle = new Vec3(nbt.getDouble("MuzzleX"), nbt.getDouble("MuzzleY"), nbt.getDouble("MuzzleZ"));
        dimension = nbt.getString("Dimension");
        double savedDamage = nbt.getDouble("Damage");
        damage = Double.isFinite(savedDamage)
            ? Math.clamp(savedDamage, 0, Float.MAX_VALUE)
            : 0;
        // Saved counters are pulled into range. A remaining of 0 or below becomes 1 and fires on
        // the next endTick, and a fired count above 8 becomes 8, which retires the volley on its
        // next tick.
        remaining = Math.clamp(nbt.getInt("Remaining"), 1, FIRST_SHOT);
        fired = Math.clamp(nbt.getInt("Fired"), 0, SHOTS);
        // A non-finite vector retires the volley.
        if (!finite(targetEyes) || !finite(muzzle)) fired = SHOTS;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
