/*
 * Runs one boss skill at a time. begin picks one of four skills at random, sets a cooldown and a
 * movement lock, fires any immediate effect and registers the boss with the end-tick scheduler.
 * endTick then advances age and fires timed steps until the skill sets itself back to -1. tick
 * counts the cooldown and lock down separately. Summon reservations taken from the shared ledger
 * during skill 3 stay in a list until they are spawned or released on finish, cancel or death.
 * save and load keep all of this under one sub-tag, clamping each value to the range begin can
 * produce.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Owns boss skill state; skill effects run in server end-tick callbacks. */
final class CavebloomerAttacks {
    /**
     * Id of the speed modifier, so the lock can be checked for and removed by key.
     */
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_movement_lock");
    /**
     * Eight horizontal directions for ring bombs, each component 0 or ±0.5; the upward speed is
     * passed separately by ring.
     */
    private static final double[][] RING = { {0.5, 0}, {0.5, 0.5}, {0, 0.5}, {-0.5, 0}, {-0.5, -0.5}, {0, -0.5}, {0.5, -0.5}, {-0.5, 0.5} };
    private final AngryCavebloomerEntity boss;
    private final List<UUID> reservations = new ArrayList<>();
    /**
     * skill is -1 while idle and 0 to 3 while a skill runs; age counts end ticks since begin;
     * cooldown and movementLock are remaining ticks.
     */
    private int skill = -1, age, cooldown, movementLock;
    /**
     * Game time of the last begin; the Long.MIN_VALUE default never equals a real game time, so
     * tick never skips before any skill has started.
     */
    private long startedAt = Long.MIN_VALUE;
    private boolean poisonRing;
    /**
     * Target's eye height captured at begin; ring bombs start this far above the boss's feet.
     */
    private double targetEyeHeight;

    CavebloomerAttacks(AngryCavebloomerEntity boss) { this.boss = boss; }

    void begin(Entity target) {
        // Refuses a new skill while one is pending or on cooldown, or when the target is the boss
        // itself, dead, or in another level.
        if (!(boss.level() instanceof ServerLevel level) || !boss.isAlive() || target == boss || !target.isAlive() || target.level() != level || cooldown > 0 || skill != -1) return;
        skill = boss.getRandom().nextInt(4); age = 0; startedAt = level.getGameTime(); targetEyeHeight = target.getEyeHeight();
        boss.sound(SoundEvents.SHULKER_BOX_OPEN, 1f, -2f);
        switch (skill) {
            // The first rapid shot fires here; endTick adds one on each even age from 2 to 38,
            // which makes 20 shots in all.
            case 0 -> { cooldown = 55; movementLock = 10; rapidShot(level); }
            // Poison for the first ring is decided now: with 40 of 100 health it is true, with
            // exactly 50 it is false. The boss also hops upward at 0.4.
            case 1 -> { cooldown = 55; movementLock = 30; poisonRing = boss.getHealth() < boss.getMaxHealth() * .5D; boss.setDeltaMovement(0, .4, 0); boss.hasImpulse = true; }
            case 2 -> { cooldown = 90; movementLock = 75; boss.sound("cavebloomer_roar", 1f, 1f); boss.setAnimation("prime4"); }
            // The leap sets no movement lock; horizontal look is scaled by 2.6 with an upward
            // speed of 1.
            case 3 -> { cooldown = 40; Vec3 look = boss.getLookAngle(); boss.setDeltaMovement(look.x * 2.6, 1, look.z * 2.6); boss.hasImpulse = true; boss.sound(SoundEvents.FIREWORK_ROCKET_LAUNCH, 1f, -3f); }
        }
        // Adds the speed modifier when this skill set a positive lock.
        updateMovementLock();
        ServerEndTickTasks.schedule(level, boss.getUUID());
        ThermalShockReforged.LOGGER.debug("Cavebloomer skill scheduled: caster={}, skill={}, gameTime={}, phase=server-end", boss.getUUID(), skill, level.getGameTime());
    }

    /** Counts down cooldown and movement lock; skips the tick on which a skill started. */
    void tick(ServerLevel level) {
        if (!boss.isAlive()) { cancel(level); return; }
        // Counting starts on the tick after begin, so a cooldown of 55 set at game time T reaches
        // zero at T+55.
        if (level.getGameTime() == startedAt) return;
        if (cooldown > 0) --cooldown;
        // The modifier is removed only on the step that brings the lock to zero.
        if (movementLock > 0 && --movementLock == 0) updateMovementLock();
    }

    boolean pending() { return skill != -1; }

    void endTick(ServerLevel level) {
        if (!boss.isAlive()) { cancel(level); return; }
        if (skill == -1) return;
        ++age;
        switch (skill) {
            case 0 -> { if (age <= 38 && (age & 1) == 0) rapidShot(level); if (age >= 38) skill = -1; }
            case 1 -> {
                // At age 20 the first ring fires, poisoned only if poisonRing was set. Without
                // poison the skill ends here, so the age 30 branch is never reached.
                if (age == 20) {
                    boss.setAnimation("prime");
                    boss.sound(SoundEvents.SHULKER_SHOOT, 1f, -2f);
                    ring(level, poisonRing, 1, .45f);
                    if (!poisonRing) skill = -1;
                }
                // The second, always poisoned ring rises faster (speed 1.2, velocity 0.7) and ends
                // the skill.
                if (age == 30) { boss.sound(SoundEvents.SHULKER_SHOOT, 1f, 1f); ring(level, true, 1.2, .7f); skill = -1; }
            }
            // Squeak at age 37 and slam at age 47; load's upper clamp of 47 matches this last
            // step.
            case 2 -> { if (age == 37) boss.sound("cavebloomer_squeak", .8f, 3f); if (age == 47) { slam(level); skill = -1; } }
            case 3 -> {
                if (age == 5) {
                    boss.sound("cavebloomer_squeak", 1f, 1f);
                    // Health is checked again here at age 5, not taken from begin. The reservation
                    // expiry adds 8 ticks to the summon lifetime, giving more slack than the
                    // summons themselves get.
                    if (boss.getHealth() < boss.getMaxHealth() * .5D) {
                        long until = SummonLedger.clock(level) + CavebloomerConfig.SUMMON_LIFETIME.get() + 8;
                        reservations.addAll(SummonLedger.get(level).reserveGroup(boss.getUUID(), 5, until, CavebloomerConfig.SUMMON_CAP.get()));
                    }
                }
                // Odd ages 5, 7, 9, 11 and 13 give up to five spawns, one per reservation of the
                // group of five. At age 13 the spawn runs before the release on the next line.
                if (age >= 5 && age <= 13 && (age % 2) == 1 && !reservations.isEmpty()) spawnDandy(level);
                if (age >= 13) { releaseReservations(level); skill = -1; }
            }
        }
    }

    /**
     * Fires from eye height along the horizontal look halved, with 0.5 upward, velocity 0.45,
     * spread 7 and knockback 0.6.
     */
    private void rapidShot(ServerLevel level) {
        boss.sound(SoundEvents.SHULKER_SHOOT, .7f, 3f);
        Vec3 look = boss.getLookAngle();
        shoot(level, false, new Vec3(boss.getX(), boss.getEyeY(), boss.getZ()), look.x * .5, .5, look.z * .5, .45f, 7f, CavebloomerConfig.RAPID_DIRECT.get(), .6D);
    }

    private void ring(ServerLevel level, boolean poison, double speed, float velocity) {
        Vec3 origin = new Vec3(boss.getX(), boss.getY() + targetEyeHeight, boss.getZ());
        // Ring bombs fly with no spread and no knockback.
        for (double[] d : RING) shoot(level, poison, origin, d[0], speed, d[1], velocity, 0, CavebloomerConfig.RING_DIRECT.get(), 0);
    }

    private void shoot(ServerLevel level, boolean poison, Vec3 origin, double vx, double vy, double vz, float velocity, float inaccuracy, double direct, double knockback) {
        var type = poison ? CavebloomerContent.POISON_BOMB.get() : CavebloomerContent.MORTAR_BOMB.get();
        // If the type yields no entity, no bomb is fired and nothing else changes.
        var bomb = type.create(level); if (bomb == null) return;
        // Damage multipliers go through the bomb's configure, scaled by the boss's attack damage;
        // pierce level 5.
        bomb.configure(boss, direct, poison ? CavebloomerConfig.POISON_IMPACT.get() : CavebloomerConfig.MORTAR_IMPACT.get(), knockback, (byte)5);
        bomb.setPos(origin); bomb.shoot(vx, vy, vz, velocity, inaccuracy); level.addFreshEntity(bomb);
    }

    private void slam(ServerLevel level) {
        boss.setAnimation("prime"); boss.sound("cavebloomer_detonates", 1f, -3f);
        level.sendParticles(CavebloomerContent.NUKE_CLOUD.get(), boss.getX(), boss.getY(), boss.getZ(), 1, .0001, .0001, .0001, 0);
        Vec3 center = boss.position();
        // A cube reaching 10 blocks from the boss on every axis, leaving out every cavebloomer
        // (the boss too) and dropped items.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(10), e -> !(e instanceof AngryCavebloomerEntity) && !(e instanceof ItemEntity));
        // Targets are hit nearest first.
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(center)));
        DamageSource source = boss.damageSources().source(DamageTypes.EXPLOSION);
        Vec3 look = boss.getLookAngle();
        for (Entity target : targets) {
            // blocked counts a raised shield or the parrying effect; broke counts only the shield,
            // so parrying alone lowers damage and changes the push but spares any item.
            boolean blocked = target instanceof LivingEntity living && (living.isBlocking() || living.hasEffect(StatusContent.PARRYING));
            boolean broke = target instanceof LivingEntity living && living.isBlocking();
            if (target instanceof LivingEntity living) living.addEffect(new MobEffectInstance(StatusContent.TREMORS, 5, 0, true, false));
            double amount = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * (blocked ? CavebloomerConfig.SLAM_BLOCKED.get() : CavebloomerConfig.SLAM_DIRECT.get());
            // Non-finite damage becomes 0, and finite damage is clamped into float range before
            // the cast.
            target.hurt(source, Double.isFinite(amount) ? (float) Math.clamp(amount, 0, Float.MAX_VALUE) : 0f);
            // Blocked targets get a flatter, farther push (0.8 across, 0.2 up) than unblocked ones
            // (0.5 across, 0.6 up).
            CavebloomerCombat.setResistedVelocity(target, blocked ? new Vec3(look.x * .8, .2, look.z * .8) : new Vec3(look.x * .5, .6, look.z * .5));
            if (broke && target instanceof LivingEntity living) CavebloomerCombat.damageBlockingItem(living, 82);
        }
    }

    private void spawnDandy(ServerLevel level) {
        // Takes one reservation; each failure below releases it, or the child's id once the
        // reservation has been swapped.
        UUID reservation = reservations.removeFirst(); SummonLedger ledger = SummonLedger.get(level);
        BloomlingEntity child = CavebloomerContent.DANDY.get().create(level); if (child == null) { ledger.release(boss.getUUID(), reservation); return; }
        // The summon's own expiry leaves out the extra 8 ticks that the reservation was given.
        long until = SummonLedger.clock(level) + CavebloomerConfig.SUMMON_LIFETIME.get();
        child.bindSummon(boss.getUUID(), until); BlockPos pos = boss.blockPosition();
        child.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5, level.random.nextFloat() * 360, 0);
        child.yHeadRot = child.getYRot(); child.yBodyRot = child.getYRot();
        EventHooks.finalizeMobSpawn(child, level, level.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
        if (child.isSpawnCancelled() || child.isRemoved()) { ledger.release(boss.getUUID(), reservation); child.discard(); return; }
        // The ledger entry is moved from the reservation id to the child's id before the child
        // joins the world, so a failed add releases the child's id.
        child.playAmbientSound(); child.setYRot(level.random.nextFloat() * 360); ledger.replace(boss.getUUID(), reservation, child.getUUID(), until);
        if (!level.addFreshEntity(child)) { ledger.release(boss.getUUID(), child.getUUID()); child.discard(); }
    }

    private void releaseReservations(ServerLevel level) {
        if (reservations.isEmpty()) return;
        SummonLedger ledger = SummonLedger.get(level); for (UUID id : reservations) ledger.release(boss.getUUID(), id); reservations.clear();
    }

    /**
     * Cooldown is kept, so a cancelled skill still blocks the next begin until the countdown ends.
     */
    void cancel(ServerLevel level) { releaseReservations(level); skill = -1; movementLock = 0; updateMovementLock(); }

    private void updateMovementLock() {
        var attribute = boss.getAttribute(Attributes.MOVEMENT_SPEED);
        // The hasModifier check keeps the modifier from being added twice. -1 with
        // ADD_MULTIPLIED_TOTAL multiplies final speed by zero.
        if (movementLock > 0 && !attribute.hasModifier(MOVEMENT_LOCK))
            attribute.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        else if (movementLock == 0) attribute.removeModifier(MOVEMENT_LOCK);
    }

    void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Skill", skill); tag.putInt("Age", age); tag.putInt("Cooldown", cooldown); tag.putInt("MovementLock", movementLock);
        tag.putLong("StartedAt", startedAt);
        // The EndTickAge flag tells load that age was counted by end ticks.
        tag.putBoolean("PoisonRing", poisonRing); tag.putDouble("TargetEyeHeight", targetEyeHeight); tag.putBoolean("EndTickAge", true);
        tag.putInt("ReservationCount", reservations.size());
        for (int i = 0; i < reservations.size(); i++) tag.putUUID("Reservation" + i, reservations.get(i));
        root.put("CavebloomerAttacks", tag);
    }

    void load(CompoundTag root) {
        CompoundTag tag = root.getCompound("CavebloomerAttacks");
        // A missing key loads as idle; stored values are forced into -1 to 3.
        skill = tag.contains("Skill") ? Math.clamp(tag.getInt("Skill"), -1, 3) : -1;
        // Without the flag, age is clamped to 46 and raised by one while a skill is active, so 19
        // with skill 0 loads as 20.
        age = tag.getBoolean("EndTickAge") ? Math.clamp(tag.getInt("Age"), 0, 47) : Math.clamp(tag.getInt("Age"), 0, 46) + (skill >= 0 ? 1 : 0);
        // The upper limits are the largest cooldown (90) and lock (75) that begin sets.
        cooldown = Math.clamp(tag.getInt("Cooldown"), 0, 90); movementLock = Math.clamp(tag.getInt("MovementLock"), 0, 75);
        startedAt = tag.contains("StartedAt") ? tag.getLong("StartedAt") : Long.MIN_VALUE;
        poisonRing = tag.getBoolean("PoisonRing");
        // A non-finite eye height becomes 0; anything else is held between 0 and 100.
        double eye = tag.getDouble("TargetEyeHeight"); targetEyeHeight = Double.isFinite(eye) ? Math.clamp(eye, 0, 100) : 0;
        reservations.clear();
        // At most five reservations load, the group size; missing entries are skipped.
        int count = Math.clamp(tag.getInt("ReservationCount"), 0, 5);
        for (int i = 0; i < count; i++) if (tag.hasUUID("Reservation" + i)) reservations.add(tag.getUUID("Reservation" + i));
        // Transient modifiers are not saved with the entity, so the lock is reapplied from the
        // loaded count.
        updateMovementLock();
    }
}
