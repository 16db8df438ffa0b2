/*
 * Carries one delayed monolith action as an invisible entity without physics, so the action
 * persists with the world. An attack task strikes its target on steps 12 and 22, and an
 * initialization task hurts the nearest DormantMonolithEntity on step 20. onAddedToLevel, each
 * entity tick and each unfinished endTick schedule it through ServerEndTickTasks, and endTick
 * advances elapsed by one and acts. For attacks, the caster position is refreshed from the live
 * MonolithEntity whenever it can be found. The task discards itself when done, disarmed, or in a
 * different dimension from the one recorded at creation.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MonolithTaskEntity extends Entity implements ServerEndTickTask {
    private UUID caster;
    private UUID target;
    /**
     * Together with playerTarget and originalPlayer, ties a player target to the exact entity that
     * was attacked.
     */
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * Held weakly and not saved, so after a reload a player target no longer matches and is not
     * hit.
     */
    private WeakReference<LivingEntity> originalPlayer;
    private Vec3 origin = Vec3.ZERO;
    /**
     * Last known caster position; only targets within 6 blocks of it take damage.
     */
    private Vec3 casterOrigin = Vec3.ZERO;
    /**
     * Dimension id at creation; the task discards itself in any other level.
     */
    private String dimension = "";
    private double damage;
    private int elapsed;
    /**
     * True for an attack task, false for an initialization task.
     */
    private boolean attack;
    /**
     * Cleared when the task finishes or is abandoned; an unarmed task discards itself on its next
     * entity tick.
     */
    private boolean armed;

    public MonolithTaskEntity(EntityType<? extends MonolithTaskEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    @Nullable
    static MonolithTaskEntity submitAttack(ServerLevel server, MonolithEntity owner,
            LivingEntity victim) {
        var task = MonolithContent.TASK.get().create(server);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEntityId = victim.getId();
        task.playerTarget = victim instanceof Player;
        if (task.playerTarget) task.originalPlayer = new WeakReference<>(victim);
        task.origin = victim.position();
        task.captureCaster(owner);
        task.attack = true;
        task.dimension = server.dimension().location().toString();
        // Damage is fixed at submission as the caster's attack damage times the configured
        // multiplier, made finite and non-negative.
        task.damage = finite(owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * MonolithConfig.STRIKE_MULTIPLIER.get());
        task.armed = true;
        // On rejection the unused entity is discarded, and null tells the caster that nothing was
        // committed.
        if (server.addFreshEntity(task)) return task;
        task.discard();
        return null;
    }

    static boolean submitInitialization(ServerLevel server, Vec3 position) {
        var task = MonolithContent.TASK.get().create(server);
        if (task == null) return false;
        task.origin = position;
        task.casterOrigin = position;
        task.setPos(position);
        task.dimension = server.dimension().location().toString();
        task.armed = true;
        if (server.addFreshEntity(task)) return true;
        task.discard();
        return false;
    }

    void captureCaster(MonolithEntity owner) {
        // Also moves the task entity itself to the caster's position.
        casterOrigin = owner.position();
        setPos(casterOrigin);
    }

    @Nullable
    private MonolithEntity owner(ServerLevel server) {
        return caster != null && server.getEntity(caster) instanceof MonolithEntity owner
                ? owner : null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Keeps the task from following a portal, so it stays in its recorded dimension.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed tasks are scheduled on arrival; an unarmed one is discarded on its first
        // tick.
        if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        MonolithEntity owner = owner(server);
        if (attack && owner != null) captureCaster(owner);
        // Each entity tick also schedules an endTick step, alongside the rescheduling at the end
        // of endTick.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        // Ignores a step that arrives after discard or disarm, or in another level.
        if (isRemoved() || !armed || !dimension.equals(server.dimension().location().toString())) return;
        if (attack) {
            MonolithEntity owner = owner(server);
            if (owner != null) {
                captureCaster(owner);
            } else {
                // The caster moved to another dimension: abandon the attack.
                boolean alive = false;
                // Searches every other level for the caster. If the caster is found in none of
                // them, for example after converting to dormant, the attack continues from the
                // last captured position.
                for (var other : server.getServer().getAllLevels()) {
                    if (other != server && caster != null && other.getEntity(caster) != null) {
                        alive = true;
                        break;
                    }
                }
                if (alive) {
                    armed = false;
                    discard();
                    return;
                }
            }
        }
        // The first endTick is step 1.
        int current = ++elapsed;
        if (attack && (current == 12 || current == 22)) {
            server.playSound(null, BlockPos.containing(origin), MonolithEntity.sound("monolithhurt"),
                    SoundSource.HOSTILE, 1.0F, 5.0F);
            // A hit needs a living target in this level that is not the caster and is within 6
            // blocks of the caster position; a player target must also have the same entity id and
            // be the same object as at submission.
            if (target != null && !target.equals(caster)
                    && server.getEntity(target) instanceof LivingEntity living
                    && living.isAlive()
                    && (!playerTarget || living.getId() == targetEntityId
                    && originalPlayer != null && originalPlayer.get() == living)
                    && living.position().distanceTo(casterOrigin) <= 6.0) {
                // Armor cuts damage by a fifth of its value: damage 10 against armor 20 deals 10 -
                // 4 = 6. Zero or less deals nothing.
                float amount = (float) finite(damage - living.getArmorValue() * 0.2);
                if (amount > 0.0F) {
                    living.hurt(new DamageSource(server.registryAccess()
                            .registryOrThrow(Registries.DAMAGE_TYPE)
                            .getHolderOrThrow(DamageTypes.GENERIC)), amount);
                }
            }
        } else if (!attack && current == 20) {
            // Picks the dormant monolith nearest the origin within a 128-block cube, 64 blocks
            // each way, and deals it 1 explosion damage.
            var dormant = server.getEntitiesOfClass(DormantMonolithEntity.class,
                    AABB.ofSize(origin, 128.0, 128.0, 128.0), entity -> true).stream()
                    .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
                    .orElse(null);
            if (dormant != null) {
                dormant.hurt(new DamageSource(server.registryAccess()
                                .registryOrThrow(Registries.DAMAGE_TYPE)
                                .getHolderOrThrow(DamageTypes.EXPLOSION)),
                        1.0F);
            }
        }
        // Attack tasks end after step 22 and initialization tasks after step 20.
        if (current >= (attack ? 22 : 20)) {
            armed = false;
            discard();
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    private static double finite(double value) {
        // Turns NaN or infinity into 0 and clamps other values to 0..Float.MAX_VALUE, so the later
        // float cast stays finite and non-negative.
        return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
    }

    private static boolean valid(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (caster != null) tag.putUUID("MonolithTaskCaster", caster);
        if (target != null) tag.putUUID("MonolithTaskTarget", target);
        tag.putInt("MonolithTaskTargetEntityId", targetEntityId);
        tag.putBoolean("MonolithTaskPlayerTarget", playerTarget);
        tag.putDouble("MonolithTaskX", origin.x);
        tag.putDouble("MonolithTaskY", origin.y);
        tag.putDouble("MonolithTaskZ", origin.z);
        tag.putDouble("MonolithTaskCasterX", casterOrigin.x);
        tag.putDouble("MonolithTaskCasterY", casterOrigin.y);
        tag.putDouble("MonolithTaskCasterZ", casterOrigin.z);
        tag.putString("MonolithTaskDimension", dimension);
        tag.putDouble("MonolithTaskDamage", damage);
        tag.putInt("MonolithTaskElapsed", elapsed);
        tag.putBoolean("MonolithTaskAttack", attack);
        tag.putBoolean("MonolithTaskArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("MonolithTaskCaster") ? tag.getUUID("MonolithTaskCaster") : null;
        target = tag.hasUUID("MonolithTaskTarget") ? tag.getUUID("MonolithTaskTarget") : null;
        targetEntityId = tag.getInt("MonolithTaskTargetEntityId");
        // A missing flag counts as a player target, which cannot match after a reload because
        // originalPlayer is null.
        playerTarget = !tag.contains("MonolithTaskPlayerTarget")
                || tag.getBoolean("MonolithTaskPlayerTarget");
        originalPlayer = null;
        origin = new Vec3(tag.getDouble("MonolithTaskX"), tag.getDouble("MonolithTaskY"),
                tag.getDouble("MonolithTaskZ"));
        casterOrigin = new Vec3(tag.getDouble("MonolithTaskCasterX"),
                tag.getDouble("MonolithTaskCasterY"), tag.getDouble("MonolithTaskCasterZ"));
        dimension = tag.getString("MonolithTaskDimension");
        damage = finite(tag.getDouble("MonolithTaskDamage"));
        elapsed = Math.clamp(tag.getInt("MonolithTaskElapsed"), 0, 22);
        attack = tag.getBoolean("MonolithTaskAttack");
        // A loaded task stays armed only with finite positions and steps remaining; an attack task
        // also needs distinct caster and target UUIDs.
        armed = tag.getBoolean("MonolithTaskArmed") && valid(origin) && valid(casterOrigin)
                && elapsed < (attack ? 22 : 20)
                && (!attack || caster != null && target != null && !caster.equals(target));
        noPhysics = true;
        setNoGravity(true);
    }
}
