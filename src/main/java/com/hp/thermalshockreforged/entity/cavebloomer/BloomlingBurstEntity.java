package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Saved, delayed explosion task for both dandy and budding bloomlings.
 *
 * <p>The burst outlives its caster entity, stays in the dimension it was created in, keeps its
 * explosion parameters across saves, and is cancelled once its summon expiry has passed.</p>
 */
public final class BloomlingBurstEntity extends Entity implements ServerEndTickTask {
    // Entity type registration for the burst task.
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    public static final DeferredHolder<EntityType<?>, EntityType<BloomlingBurstEntity>> TYPE =
            TYPES.register("bloomling_burst", () -> EntityType.Builder.of(BloomlingBurstEntity::new,
                    MobCategory.MISC).sized(0.1F, 0.1F).clientTrackingRange(4)
                    .updateInterval(20).build("thermal_shock_reforged:bloomling_burst"));

    private UUID caster;
    private UUID target;
    private WeakReference<BloomlingEntity> originalCaster; private Vec3 soundOrigin = Vec3.ZERO, look = Vec3.ZERO;
    private double eyeHeight, targetEyeHeight, damage; private long summonExpiresAt = -1L;
    private int kind; private int remaining; private String dimension = "";

    public BloomlingBurstEntity(EntityType<? extends BloomlingBurstEntity> type, Level level) {
        super(type, level); this.noPhysics = true; setNoGravity(true);
    }

    /**
     * Registers the burst entity type on the given mod event bus.
     *
     * @param bus the mod event bus
     */
    public static void register(IEventBus bus) { TYPES.register(bus); }

    /**
     * Creates and adds a burst task for the given owner.
     *
     * @param server the level the burst is added to
     * @param owner the casting bloomling
     * @param kind 1 for a dandy burst, 2 for a budding burst
     * @param remaining end ticks until the burst fires
     * @param soundOrigin where the explosion sound and dandy particles are played
     * @param target the targeted entity, or null
     * @param targetEyeHeight eye height used when the target is not loaded
     * @param damage explosion damage
     * @param summonExpiresAt summon clock deadline, or a negative value for none
     * @return the added burst, or null if it could not be created or added
     */
    static BloomlingBurstEntity submit(ServerLevel server, BloomlingEntity owner, int kind,
            int remaining, Vec3 soundOrigin, UUID target, double targetEyeHeight, double damage,
            long summonExpiresAt) {
        BloomlingBurstEntity burst = TYPE.get().create(server);
        // create may return null, and callers must handle a null burst.
        if (burst == null) return null;
        burst.caster = owner.getUUID();
        burst.originalCaster = new WeakReference<>(owner);
        burst.target = target;
        burst.kind = kind;
        burst.remaining = remaining;
        burst.soundOrigin = soundOrigin;
        burst.targetEyeHeight = targetEyeHeight;
        burst.damage = damage;
        burst.summonExpiresAt = summonExpiresAt;
        // The dimension is stored as its id string and compared on every tick, so a burst found in
        // any other dimension cancels.
        burst.dimension = server.dimension().location().toString();
        burst.captureCaster(owner);
        if (!server.addFreshEntity(burst)) {
            // Discarding goes through remove, which also calls completeBurst on the owner for this
            // unadded burst.
            burst.discard(); return null;
        }
        ThermalShockReforged.LOGGER.debug("Bloomling burst committed: caster={}, task={}, kind={}, remainingEndTicks={}",
                owner.getUUID(), burst.getUUID(), kind, remaining);
        return burst;
    }

    // Tracks the caster's position, look direction and eye height.
    void captureCaster(BloomlingEntity caster) {
        // The burst moves with its caster, so the explosion centres on the caster's last known
        // position.
        setPos(caster.position()); look = caster.getLookAngle();
        eyeHeight = caster.getEyeHeight();
    }

    // Resolves the caster by UUID, falling back to the cached reference if it is still in this level.
    private BloomlingEntity owner(ServerLevel level) {
        if (caster != null && level.getEntity(caster) instanceof BloomlingEntity entity) {
            originalCaster = new WeakReference<>(entity);
            return entity;
        }
        BloomlingEntity cached = originalCaster == null ? null : originalCaster.get();
        // The cached caster is used only while it is in this same level. Otherwise the burst runs
        // without a caster.
        return cached != null && cached.level() == level ? cached : null;
    }

    // Clears the pending burst so it cannot be rescheduled, then discards it.
    void cancel() { kind = 0; remaining = 0; discard(); }

    /**
     * Clears the pending burst and notifies the caster when the entity is destroyed.
     *
     * @param reason the removal reason
     */
    @Override
    public void remove(RemovalReason reason) {
        // Only destroying removals clear the task and notify the caster. An unload keeps the
        // pending burst so it resumes when loaded again.
        if (reason.shouldDestroy() && level() instanceof ServerLevel level) {
            kind = 0; remaining = 0;
            BloomlingEntity caster = owner(level);
            if (caster != null) caster.completeBurst(getUUID());
        }
        super.remove(reason);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * The burst never changes dimension.
     *
     * @param source the current dimension
     * @param destination the requested dimension
     * @return always false
     */
    @Override
    public boolean canChangeDimensions(Level source, Level destination) { return false; }

    /**
     * Schedules the end-tick work once the burst is in the level.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A burst loaded with kind 0 is never scheduled here. Its first tick then cancels it.
        if (kind != 0 && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
    }

    /**
     * Cancels an invalid burst, follows the caster and reschedules the end-tick work.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (!validFor(level)) {
            cancel();
            return;
        }
        BloomlingEntity caster = owner(level);
        // Without a loaded caster the saved position is kept instead of cancelling the detonation.
        if (caster != null) captureCaster(caster);
        // Each tick queues the end-tick work again, so a burst that is loaded or ticking keeps its
        // countdown running.
        ServerEndTickTasks.schedule(level, getUUID());
    }

    private boolean validFor(ServerLevel level) {
        // A negative expiry means no deadline. Otherwise the burst is only valid strictly before
        // the deadline; once the clock reaches summonExpiresAt, it is cancelled.
        return !isRemoved() && kind != 0 && remaining > 0
                && dimension.equals(level.dimension().location().toString())
                && (summonExpiresAt < 0 || SummonLedger.clock(level) < summonExpiresAt);
    }

    /**
     * Counts down one end tick and fires the explosion when the countdown runs out.
     *
     * @param level the server level
     */
    @Override
    public void endTick(ServerLevel level) {
        if (!validFor(level)) {
            cancel();
            return;
        }
        // A missing caster does not cancel the burst; it fires from the saved position.
        BloomlingEntity caster = owner(level);
        if (caster != null) captureCaster(caster);
        // Pre-decrement: a burst submitted with remaining 20 fires on its 20th end tick, and one
        // with remaining 1 fires on its first.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Kind is zeroed before the explosion and the caster callback so that nothing can pass
        // validFor or reschedule this burst again. The saved kind still picks which explosion
        // runs.
        int completedKind = kind;
        kind = 0;
        if (caster != null) caster.completeBurst(getUUID());
        if (completedKind == 1) explodeDandy(level);
        else explodeBudding(level);
        // A dandy caster is used up by its own burst. A budding caster survives.
        if (completedKind == 1 && caster != null && !caster.isRemoved()) caster.discard();
        discard();
    }

    private void explodeDandy(ServerLevel level) {
        level.playSound(null, BlockPos.containing(soundOrigin), SoundEvents.FIREWORK_ROCKET_BLAST,
                SoundSource.HOSTILE, 1, 1);
        Entity resolved = target == null ? null : level.getEntity(target);
        // The particles are drawn at the sound origin and lifted by the target's current eye
        // height, or by the saved one when the target is not loaded. Damage is still centred on
        // the burst's own position.
        double height = resolved == null ? targetEyeHeight : resolved.getEyeHeight();
        level.sendParticles(ParticleTypes.EXPLOSION, soundOrigin.x, soundOrigin.y + height, soundOrigin.z,
                4, 0.7, 0.7, 0.7, 0);
        Vec3 center = position();
        // The box reaches 3 blocks out on each axis, so it is a 6x6x6 cube, not a sphere. Items,
        // dandy bloomlings and bosses are spared here.
        List<Entity> victims = level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(3), entity ->
                entity != this && !(entity instanceof BloomlingBurstEntity) && !(entity instanceof ItemEntity)
                        && !(entity instanceof BloomlingEntity bloomling && bloomling.dandy())
                        && !CavebloomerContent.isBoss(entity));
        // Victims are collected at fire time and hit nearest first.
        victims.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(center)));
        DamageSource source = damageSources().source(DamageTypes.EXPLOSION);
        for (Entity victim : victims) {
            // A blocking living victim takes no damage and no slowness. Only its blocking item is
            // worn, by 1 here and by 10 in the budding burst.
            if (victim instanceof LivingEntity living && living.isBlocking()) CavebloomerCombat.damageBlockingItem(living, 1);
            else {
                victim.hurt(source, (float) damage);
                if (victim instanceof LivingEntity living) living.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN, 220, 1));
            }
        }
    }

    private void explodeBudding(ServerLevel level) {
        level.playSound(null, BlockPos.containing(soundOrigin), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1, 1);
        level.playSound(null, BlockPos.containing(soundOrigin), SoundEvents.FIREWORK_ROCKET_TWINKLE,
                SoundSource.HOSTILE, 1, 1);
        level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), getX(), getY() + eyeHeight, getZ(),
                3, 1, 1, 1, 0);
        level.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(), getX(), getY() + eyeHeight, getZ(),
                3, 1, 1, 1, 0);
        Vec3 center = position();
        // The budding burst reaches 4 blocks out and spares only bursts and non-dandy bloomlings,
        // so items and dandy bloomlings are hit.
        List<Entity> victims = level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(4),
                entity -> !(entity instanceof BloomlingBurstEntity) && (!(entity instanceof BloomlingEntity bloomling)
                        || bloomling.dandy()));
        victims.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(center)));
        DamageSource source = damageSources().source(DamageTypes.EXPLOSION);
        for (Entity victim : victims) {
            if (victim instanceof LivingEntity living && living.isBlocking()) CavebloomerCombat.damageBlockingItem(living, 10);
            else {
                victim.hurt(source, (float) damage);
                // The push follows the caster's look: up to 0.1 horizontally along it, plus 0.3
                // upward.
                CavebloomerCombat.setResistedVelocity(victim, new Vec3(look.x * 0.1, 0.3, look.z * 0.1));
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // A burst saved without a caster is disabled when it is read back.
        if (caster != null) tag.putUUID("Caster", caster);
        if (target != null) tag.putUUID("Target", target);
        tag.putInt("Kind", kind);
        tag.putInt("Remaining", remaining);
        tag.putString("Dimension", dimension);
        tag.putDouble("SoundX", soundOrigin.x); tag.putDouble("SoundY", soundOrigin.y);
        tag.putDouble("SoundZ", soundOrigin.z); tag.putDouble("LookX", look.x);
        tag.putDouble("LookY", look.y); tag.putDouble("LookZ", look.z);
        tag.putDouble("EyeHeight", eyeHeight); tag.putDouble("TargetEyeHeight", targetEyeHeight);
        tag.putDouble("Damage", damage);
        tag.putLong("SummonExpiresAt", summonExpiresAt);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("Caster") ? tag.getUUID("Caster") : null;
        target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        kind = tag.getInt("Kind");
        // Kind is read first because it picks the cap: a dandy burst keeps at most 20 end ticks, a
        // budding one at most 40. A saved 100 on a budding burst becomes 40, and a negative count
        // becomes 0, which fails validFor so the burst cancels on its next tick.
        remaining = Math.clamp(tag.getInt("Remaining"), 0, kind == 1 ? 20 : 40);
        dimension = tag.getString("Dimension");
        soundOrigin = new Vec3(tag.getDouble("SoundX"), tag.getDouble("SoundY"), tag.getDouble("SoundZ"));
        look = new Vec3(tag.getDouble("LookX"), tag.getDouble("LookY"), tag.getDouble("LookZ"));
        eyeHeight = tag.getDouble("EyeHeight");
        targetEyeHeight = tag.getDouble("TargetEyeHeight");
        damage = tag.getDouble("Damage");
        summonExpiresAt = tag.getLong("SummonExpiresAt");
        // Saved data with an unknown kind, no caster or non-finite values disables the burst.
        if ((kind != 1 && kind != 2) || caster == null || !finite(soundOrigin) || !finite(look)
                || !Double.isFinite(eyeHeight) || !Double.isFinite(targetEyeHeight)
                || !Double.isFinite(damage)) {
            kind = 0; remaining = 0;
        } else {
            eyeHeight = Math.clamp(eyeHeight, 0.0, 100.0);
            targetEyeHeight = Math.clamp(targetEyeHeight, 0.0, 100.0);
            // Damage is cast to float when dealt, so it is held within the float range. Negative
            // damage becomes 0.
            damage = Math.clamp(damage, 0.0, Float.MAX_VALUE);
        }
        // This burst has no physics and no gravity, and both are set again after loading.
        noPhysics = true;
        setNoGravity(true);
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
