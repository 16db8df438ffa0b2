package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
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

/**
 * One pending sunbeam shot, held as an entity with no physics that counts down and then fires a
 * bullet. submit fills it from caster and target; every tick refreshes the target's eyes and the
 * caster's muzzle and damage, then schedules an end-of-tick callback. endTick lowers remaining
 * and, when it reaches zero, aims, spawns a SunbeamBulletEntity at the muzzle, plays a sound,
 * tells the caster and discards itself. All of this state is saved and checked again when loaded.
 */
public final class SunbeamAttackEntity extends Entity implements ServerEndTickTask {
    private UUID caster; private UUID target; private Vec3 targetEyes = Vec3.ZERO; private Vec3 muzzle = Vec3.ZERO;
    private BlockPos soundOrigin = BlockPos.ZERO; private String dimension = ""; private double damage = 20.0D; private double knockback = 1.0D;
    /**
     * remaining counts end-of-tick calls until the shot; consumed marks it as fired and stops all
     * later work.
     */
    private int remaining = 28; private boolean consumed;

    public SunbeamAttackEntity(EntityType<? extends SunbeamAttackEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }

    public static UUID submit(ServerLevel level, ProtoiSunbeamEntity caster, LivingEntity target) {
        // create can return null, and submit then reports failure with null.
        SunbeamAttackEntity attack = ProtoiContent.SUNBEAM_ATTACK.get().create(level); if (attack == null) return null;
        attack.caster = caster.getUUID(); attack.target = target.getUUID(); attack.targetEyes = target.getEyePosition(); attack.soundOrigin = target.blockPosition();
        // The caster UUID is set before capture, because capture ignores any caster whose UUID
        // does not match.
        attack.dimension = level.dimension().location().toString(); attack.capture(caster);
        // If the level rejects the entity, null tells the caster not to start its cooldown.
        return level.addFreshEntity(attack) ? attack.getUUID() : null;
    }

    void capture(ProtoiSunbeamEntity caster) {
        // Only the recorded caster in the same level may update the shot.
        if (!caster.getUUID().equals(this.caster) || caster.level() != level()) return;
        muzzle = caster.getEyePosition(); setPos(caster.position());
        // Damage is the caster's attack damage times the configured multiplier; 20 × 1.5 gives 30.
        // NaN or infinity becomes 0, and the result is kept within 0..Float.MAX_VALUE.
        double product = caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.SUNBEAM_MULTIPLIER.get();
        damage = Double.isFinite(product) ? Math.clamp(product, 0.0D, Float.MAX_VALUE) : 0.0D; knockback = CombatConfig.SUNBEAM_KNOCKBACK.get();
    }

    /**
     * If the target can't be found, the last known eye position stays as the aim point.
     */
    private void sampleTarget(ServerLevel level) { Entity value = target == null ? null : level.getEntity(target); if (value != null) targetEyes = value.getEyePosition(); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Added to a level, including after loading, an unfired task with a caster joins the
        // end-tick schedule.
        if (caster != null && !consumed && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // A task with no caster, already fired, or in a dimension other than the one it was made
        // in is discarded.
        if (caster == null || consumed || !dimension.equals(level.dimension().location().toString())) { discard(); return; }
        sampleTarget(level);
        if (level.getEntity(caster) instanceof ProtoiSunbeamEntity shooter) capture(shooter);
        ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (isRemoved() || consumed || caster == null || !dimension.equals(level.dimension().location().toString())) return;
        // Starting from 28, the shot fires on the 28th call; until then each call schedules the
        // next one.
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // consumed is set before firing, so any later tick or endTick returns without firing
        // again.
        consumed = true; sampleTarget(level);
        ProtoiSunbeamEntity shooter = level.getEntity(caster) instanceof ProtoiSunbeamEntity value ? value : null; Vec3 look;
        // With a caster present, the caster turns its eyes to the target and the shot follows its
        // look vector; capture then refreshes the muzzle and damage.
        if (shooter != null) { shooter.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes); capture(shooter); look = shooter.getLookAngle(); }
        else {
            // Without the caster, aim from the stored muzzle towards the last known target eyes.
            Vec3 delta = targetEyes.subtract(muzzle); double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
            // Pitch is the negated elevation angle, and yaw is atan2(dz, dx) in degrees minus 90.
            // A target due +Z gives 90 − 90 = 0.
            setXRot(Mth.wrapDegrees((float) -(Mth.atan2(delta.y, horizontal) * 180.0D / Mth.PI))); setYRot(Mth.wrapDegrees((float) (Mth.atan2(delta.z, delta.x) * 180.0D / Mth.PI) - 90.0F)); look = calculateViewVector(getXRot(), getYRot());
        }
        SunbeamBulletEntity bullet = ProtoiContent.SUNBEAM_BULLET.get().create(level);
        if (bullet != null) {
            if (shooter != null) bullet.setOwner(shooter);
            // The bullet starts at the muzzle, not at this entity's position, and carries the
            // captured damage and knockback.
            bullet.setPos(muzzle); bullet.configure(damage, knockback, (byte) 5); bullet.shoot(look.x, look.y, look.z, 5.0F, 0.0F);
            // A rejected bullet is only logged; the sound still plays and the task still ends.
            if (!level.addFreshEntity(bullet)) ThermalShockReforged.LOGGER.debug("Sunbeam projectile spawn was rejected: caster={}, task={}", caster, getUUID());
        }
        level.playSound(null, soundOrigin, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_detonates")), SoundSource.HOSTILE, 0.7F, 3.0F);
        // The caster is told before discarding so that it clears its matching attackTask.
        if (shooter != null) shooter.finishAttack(getUUID()); discard();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (caster != null) tag.putUUID("Caster", caster); if (target != null) tag.putUUID("Target", target);
        tag.putDouble("EyesX", targetEyes.x); tag.putDouble("EyesY", targetEyes.y); tag.putDouble("EyesZ", targetEyes.z);
        tag.putDouble("MuzzleX", muzzle.x); tag.putDouble("MuzzleY", muzzle.y); tag.putDouble("MuzzleZ", muzzle.z);
        // The sound origin is stored in packed long form and read back with BlockPos.of.
        tag.putLong("SoundOrigin", soundOrigin.asLong()); tag.putString("Dimension", dimension); tag.putDouble("Damage", damage); tag.putDouble("Knockback", knockback);
        tag.putInt("Remaining", remaining); tag.putBoolean("Consumed", consumed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null; target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        targetEyes = new Vec3(tag.getDouble("EyesX"), tag.getDouble("EyesY"), tag.getDouble("EyesZ")); muzzle = new Vec3(tag.getDouble("MuzzleX"), tag.getDouble("MuzzleY"), tag.getDouble("MuzzleZ"));
        soundOrigin = BlockPos.of(tag.getLong("SoundOrigin")); dimension = tag.getString("Dimension"); damage = tag.getDouble("Damage"); knockback = tag.getDouble("Knockback");
        // Damage is clamped as in capture. Knockback is limited to 0..2 only here on load, and
        // non-finite values become 0.
        damage = Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D; knockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0.0D, 2.0D) : 0.0D;
        // A save with non-finite positions is treated as already fired.
        remaining = Math.clamp(tag.getInt("Remaining"), 1, 28); consumed = tag.getBoolean("Consumed") || !finite(targetEyes) || !finite(muzzle);
    }

    private static boolean finite(Vec3 value) { return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z); }
}
