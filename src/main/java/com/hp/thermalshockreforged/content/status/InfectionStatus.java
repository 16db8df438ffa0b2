/*
 * Keeps delayed infection bursts for a living entity in its persistent data, under one compound
 * that holds a recorded dimension, a movement-lock countdown and a list of at most 20 tasks.
 * onRemoved queues a task and, for non-players, starts a 30-tick freeze. tick counts every task
 * down once per server tick and runs the ones that reach zero: each reinfects the patient, and
 * non-player tasks also damage and infect whatever stands near the spot where they were queued.
 * cancel wipes the compound and the freeze. join and leave keep this state consistent across
 * loading, death and dimension changes.
 */
package com.hp.thermalshockreforged.content.status;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class InfectionStatus {
    private static final String KEY = "thermal_shock_reforged:infection_tasks";
    private static final ResourceLocation LOCK = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "infection_movement_lock");
    private static final TagKey<EntityType<?>> INFECTING_MOBS = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "infecting_mobs"));
    private static final ResourceLocation GRAVER = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "graver");

    private InfectionStatus() {
    }

    /**
     * Runs only on the server. The attacker's type must be in the infecting_mobs tag and the
     * patient must not be a graver; the patient then gets 200 ticks of infection at amplifier 1.
     */
    public static void onAttack(LivingEntity patient, DamageSource source) {
        Entity attacker = source.getEntity();
        if (!patient.level().isClientSide
                && attacker != null
                && attacker.getType().is(INFECTING_MOBS)
                && !BuiltInRegistries.ENTITY_TYPE.getKey(patient.getType()).equals(GRAVER)) {
            patient.addEffect(new MobEffectInstance(StatusContent.INFECTED, 200, 1));
        }
    }

    public static void onRemoved(LivingEntity patient) {
        // Dead entities and entities holding the purified effect get no new task.
        if (!(patient.level() instanceof ServerLevel level) || !patient.isAlive() || patient.hasEffect(StatusContent.PURIFIED)) {
            return;
        }

        CompoundTag state = state(patient);
        String dimension = level.dimension().location().toString();
        // State recorded in another dimension is thrown away. The compound is fetched again
        // because cancel removed the old one, and writes to the old tag would be lost.
        if (!state.getString("Dimension").equals(dimension)) {
            cancel(patient);
            state = state(patient);
        }
        state.putString("Dimension", dimension);

        if (!(patient instanceof Player)) {
            // LockCreated lets tick skip the decrement on this same game tick, so the freeze lasts
            // the full 30 later ticks.
            state.putInt("LockRemaining", 30);
            state.putLong("LockCreated", level.getGameTime());
            applyLock(patient);
        }

        ListTag tasks = state.getList("Tasks", Tag.TAG_COMPOUND);
        // No task is queued once 20 are pending, and the loop below allows at most one new task
        // per game tick.
        if (tasks.size() >= 20) {
            return;
        }

        for (int index = 0; index < tasks.size(); index++) {
            if (tasks.getCompound(index).getLong("Created") == level.getGameTime()) {
                return;
            }
        }

        // A count of 0 makes the server send a single particle whose offset arguments act as its
        // motion; all of them are zero here.
        level.sendParticles(
                StatusContent.BLOOD_SPIRAL.get(),
                patient.getX(),
                patient.getY() + patient.getEyeHeight() - 0.2,
                patient.getZ(),
                0,
                0.0,
                0.0,
                0.0,
                0.0
        );

        CompoundTag task = new CompoundTag();
        task.putInt("Remaining", 20);
        task.putLong("Created", level.getGameTime());
        task.putDouble("X", patient.getX());
        task.putDouble("Y", patient.getY());
        task.putDouble("Z", patient.getZ());
        // Only non-player tasks carry the area burst that execute applies.
        task.putBoolean("Burst", !(patient instanceof Player));
        tasks.add(task);
        state.put("Tasks", tasks);
    }

    /**
     * Creates the compound if it is absent and returns the stored instance, so callers' edits
     * persist without being put back.
     */
    private static CompoundTag state(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.contains(KEY, Tag.TAG_COMPOUND)) {
            data.put(KEY, new CompoundTag());
        }
        return data.getCompound(KEY);
    }

    private static void applyLock(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && !speed.hasModifier(LOCK)) {
            // ADD_MULTIPLIED_TOTAL with -1 multiplies the final speed by (1 - 1) = 0, which
            // freezes movement. The modifier is transient and is not saved, which is why join puts
            // it back.
            speed.addTransientModifier(new AttributeModifier(LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    public static void cancel(LivingEntity entity) {
        entity.getPersistentData().remove(KEY);
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(LOCK);
        }
    }

    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity patient) || !(patient.level() instanceof ServerLevel level)) {
            return;
        }

        // Entities with no stored state are skipped before the compound would be created for them.
        if (!patient.getPersistentData().contains(KEY, Tag.TAG_COMPOUND)) {
            return;
        }
        CompoundTag state = state(patient);
        if (!patient.isAlive() || !state.getString("Dimension").equals(level.dimension().location().toString())) {
            cancel(patient);
            return;
        }

        int lockRemaining = state.getInt("LockRemaining");
        if (lockRemaining > 0) {
            applyLock(patient);
            // Example: with the lock created at tick T and a count of 30, the count falls from T+1
            // on, reaches 0 at T+30, and the modifier is removed in that same tick.
            if (state.getLong("LockCreated") != level.getGameTime()) {
                lockRemaining--;
                state.putInt("LockRemaining", lockRemaining);
            }
            if (lockRemaining == 0) {
                AttributeInstance speed = patient.getAttribute(Attributes.MOVEMENT_SPEED);
                if (speed != null) {
                    speed.removeModifier(LOCK);
                }
            }
        }

        ListTag tasks = state.getList("Tasks", Tag.TAG_COMPOUND);
        // Oversized lists are cut from the end, so the oldest tasks are kept.
        while (tasks.size() > 20) {
            tasks.remove(tasks.size() - 1);
        }
        ListTag ready = new ListTag();
        // index advances only when nothing is removed, because removing an entry shifts later
        // entries down. Tasks queued this tick are skipped, so a Remaining of 20 means 20 later
        // ticks.
        for (int index = 0; index < tasks.size(); ) {
            CompoundTag task = tasks.getCompound(index);
            if (task.getLong("Created") == level.getGameTime()) {
                index++;
                continue;
            }
            int remaining = task.getInt("Remaining") - 1;
            task.putInt("Remaining", remaining);
            if (remaining <= 0) {
                ready.add(task);
                tasks.remove(index);
            } else {
                index++;
            }
        }
        state.put("Tasks", tasks);

        // Finished tasks run only after the trimmed list is stored. The patient is checked again
        // before each one, because an earlier task can change its state.
        for (int index = 0; index < ready.size(); index++) {
            if (!patient.isAlive() || patient.isRemoved() || !patient.level().dimension().equals(level.dimension())) {
                cancel(patient);
                return;
            }
            execute(patient, level, ready.getCompound(index));
        }

        // Once no tasks and no lock remain, the compound is dropped, so later ticks return at the
        // key check.
        if (state.getList("Tasks", Tag.TAG_COMPOUND).isEmpty() && state.getInt("LockRemaining") <= 0) {
            cancel(patient);
        }
    }

    private static void execute(LivingEntity patient, ServerLevel level, CompoundTag task) {
        // Non-players are always reinfected and players half the time. Either way the duration is
        // 120 plus up to 80 ticks, rounded, so 120 to 200.
        if (!(patient instanceof Player) || patient.getRandom().nextDouble() < 0.5) {
            patient.addEffect(new MobEffectInstance(StatusContent.INFECTED, (int) Math.round(120 + patient.getRandom().nextDouble() * 80), 1, false, true));
        }

        if (!task.getBoolean("Burst")) {
            return;
        }

        // The burst centres on the position saved when the task was queued, not on where the
        // patient stands now.
        Vec3 origin = new Vec3(task.getDouble("X"), task.getDouble("Y"), task.getDouble("Z"));
        level.sendParticles(StatusContent.BLOOD_ATTACK.get(), origin.x, origin.y + patient.getEyeHeight() - 0.2, origin.z, 0, 0.0, 0.0, 0.0, 0.0);
        // Collects every entity within 2.25 of the origin except the patient, nearest first.
        // Non-living entities are included; they take damage but get no effect.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(origin, origin).inflate(2.25), entity -> entity != patient)
                .stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
                .toList();
        for (Entity target : targets) {
            // The burst stops and the state is cleared if the patient has died, been removed or
            // changed dimension while targets were being hit.
            if (!patient.isAlive() || patient.isRemoved() || !patient.level().dimension().equals(level.dimension())) {
                cancel(patient);
                return;
            }

            // Each target takes 5 magic damage, and living targets get infection for 220 to 300
            // ticks.
            target.hurt(level.damageSources().magic(), 5);
            if (target instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(
                        StatusContent.INFECTED,
                        (int) Math.round(220 + patient.getRandom().nextDouble() * 80),
                        1,
                        false,
                        true
                ));
            }
        }
    }

    public static void leave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity patient) || event.getLevel().isClientSide) {
            return;
        }

        Entity.RemovalReason reason = patient.getRemovalReason();
        // Only killing, discarding and dimension change clear the state. Other removals, such as
        // unloading, leave the persistent data in place so join can resume it.
        if (reason == Entity.RemovalReason.KILLED
                || reason == Entity.RemovalReason.DISCARDED
                || reason == Entity.RemovalReason.CHANGED_DIMENSION) {
            cancel(patient);
        }
    }

    /**
     * On a server join the task list is trimmed to 20. Then either the transient freeze is applied
     * again, or everything is cancelled if the entity is dead or its state was recorded in another
     * dimension.
     */
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide
                || !(event.getEntity() instanceof LivingEntity patient)
                || !patient.getPersistentData().contains(KEY, Tag.TAG_COMPOUND)) {
            return;
        }

        CompoundTag state = state(patient);
        ListTag tasks = state.getList("Tasks", Tag.TAG_COMPOUND);
        while (tasks.size() > 20) {
            tasks.remove(tasks.size() - 1);
        }
        state.put("Tasks", tasks);
        if (patient.isAlive() && state.getString("Dimension").equals(patient.level().dimension().location().toString())) {
            if (state.getInt("LockRemaining") > 0) {
                applyLock(patient);
            }
        } else {
            cancel(patient);
        }
    }
}
