/*
 * A helper entity with no physics and no gravity that delays one explosion for an
 * ExplosiveSnobolEntity. arm records the caster's UUID and position, and enqueue queues a single
 * blast with a 20-tick countdown. Both must happen before the first server tick, because tick
 * removes the entity once nothing is pending. While the blast waits, losing the caster cancels it.
 * When the countdown ends the entity detaches, removes the caster, explodes and then removes
 * itself.
 */
package com.hp.thermalshockreforged.entity.snobol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SnobolBlastEntity extends Entity {
    private UUID owner;
    /**
     * Set once the blast fires and the caster is removed; after that the caster is no longer
     * required and enqueue is ignored.
     */
    private boolean detached;
    private final List<Blast> pending = new ArrayList<>();

    public SnobolBlastEntity(EntityType<? extends SnobolBlastEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    void arm(ExplosiveSnobolEntity caster) {
        this.owner = caster.getUUID();
        this.setPos(caster.position());
    }

    /**
     * Accepts a blast only when none is pending and the entity is not detached, so later calls are
     * dropped; negative damage becomes 0.
     */
    void enqueue(Vec3 position, double damage) {
        if (this.pending.isEmpty() && !this.detached) {
            this.pending.add(new Blast(position, Math.max(0.0, damage), 20, this.level().getGameTime()));
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        Entity caster = this.owner == null ? null : server.getEntity(this.owner);
        // Before detaching, a missing, dead or non-ExplosiveSnobolEntity caster cancels the
        // pending blast by removing this entity.
        if (!this.detached && (!(caster instanceof ExplosiveSnobolEntity living) || !living.isAlive())) { this.discard(); return; }
        ArrayList<Blast> due = new ArrayList<>();
        // Example: a blast queued at time T with 20 is decremented on ticks T+1 through T+20 and
        // fires on tick T+20.
        for (Blast blast : this.pending) if (blast.startedAt != server.getGameTime() && --blast.remaining <= 0) due.add(blast);
        this.pending.removeAll(due);
        if (!due.isEmpty() && !this.detached) {
            // caster is non-null here, because the check above returns otherwise.
            this.detached = true;
            caster.discard();
        }
        for (Blast blast : due) detonate(server, blast.position, blast.damage);
        if (this.pending.isEmpty()) this.discard();
    }

    static void detonate(ServerLevel server, Vec3 position, double damage) {
        ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
            @Override public float getEntityDamageAmount(Explosion explosion, Entity target) {
                // Scales the vanilla explosion damage by the given factor; for example, 0.5 halves
                // it.
                return (float) (super.getEntityDamageAmount(explosion, target) * damage);
            }
            @Override public float getKnockbackMultiplier(Entity target) {
                // Knockback is 0.6 times what remains after knockback resistance, so a resistance
                // of 0.5 gives 0.3.
                return target instanceof LivingEntity living
                        ? (float) (0.6 * (1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)))
                        : 0.6F;
            }
        };
        // Radius 4 without fire and with no source entity; MOB interaction makes block breaking
        // follow the mob griefing rule.
        server.explode(null, null, calculator, position.x, position.y, position.z,
                4.0F, false, Level.ExplosionInteraction.MOB);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.owner != null) tag.putUUID("Owner", this.owner);
        tag.putBoolean("Detached", this.detached);
        ListTag tasks = new ListTag();
        for (Blast blast : this.pending) {
            CompoundTag task = new CompoundTag();
            task.putDouble("X", blast.position.x); task.putDouble("Y", blast.position.y);
            task.putDouble("Z", blast.position.z); task.putDouble("Damage", blast.damage);
            task.putInt("Remaining", blast.remaining); tasks.add(task);
        }
        tag.put("PendingBlasts", tasks);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        this.detached = tag.getBoolean("Detached");
        this.pending.clear();
        ListTag tasks = tag.getList("PendingBlasts", Tag.TAG_COMPOUND);
        // At most one pending blast is restored.
        for (int i = 0; i < Math.min(1, tasks.size()); ++i) {
            CompoundTag task = tasks.getCompound(i);
            double damage = Math.max(0.0, task.getDouble("Damage"));
            // Math.max passes NaN and infinity through, so those values are reset to 0 here.
            if (!Double.isFinite(damage)) damage = 0.0;
            // Remaining is clamped to 1–20 so a restored blast still fires, and a startedAt of
            // Long.MIN_VALUE lets the countdown run on the first tick after loading.
            this.pending.add(new Blast(new Vec3(task.getDouble("X"), task.getDouble("Y"), task.getDouble("Z")),
                    damage, Math.max(1, Math.min(20, task.getInt("Remaining"))), Long.MIN_VALUE));
        }
    }

    /**
     * One queued explosion: its position, damage factor, ticks left, and the game time it was
     * queued.
     */
    private static final class Blast {
        private final Vec3 position;
        private final double damage;
        private int remaining;
        private final long startedAt;
        private Blast(Vec3 position, double damage, int remaining, long startedAt) {
            this.position = position;
            this.damage = damage;
            this.remaining = remaining;
            this.startedAt = startedAt;
        }
    }
}
