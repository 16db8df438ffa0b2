/*
 * Runs a boss's timed attack sequences as an invisible, gravity-free server entity. A static
 * submit method fills in the caster, target, skill and starting positions and adds the entity;
 * onAddedToLevel and each tick then schedule endTick through ServerEndTickTasks by UUID. endTick
 * counts elapsed ticks, fires sounds, dashes, teleports and strikes at fixed counts, and discards
 * the entity once the skill's last count is reached. Caster and target positions are refreshed
 * from the live entities while they can be found, so the sequence carries on from the last known
 * values if either goes missing. All state is saved, and a reload rearms the entity only when that
 * state passes validation.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Skill 0 only plays sounds and ends at count 8; skill 1 is two dash-and-strike passes ending at
 * 19; skill 2 lifts the owner above the target, drops it and explodes, ending at 44.
 */
public final class HuntressTaskEntity extends Entity implements ServerEndTickTask {
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, HuntressContent.id("errant_damage"));
    private UUID caster;
    private UUID target;
    /**
     * Together with playerTarget and originalPlayer, this pins a player target to the exact
     * instance that was hit, not just a matching UUID.
     */
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * Held weakly so the task does not keep a player object reachable; it is never saved, so it is
     * null after a reload.
     */
    private WeakReference<LivingEntity> originalPlayer;
    private Vec3 soundOrigin = Vec3.ZERO;
    private Vec3 casterOrigin = Vec3.ZERO;
    private Vec3 targetOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    /**
     * Level key captured at submission; tick and endTick stop working as soon as the current
     * level's key differs.
     */
    private String dimension = "";
    private double eyeHeight;
    private double damage;
    private double knockback;
    private int skill;
    private int elapsed;
    /**
     * Gate for the whole sequence: unarmed tasks are discarded on tick and ignored in endTick.
     */
    private boolean armed;

    public HuntressTaskEntity(EntityType<? extends HuntressTaskEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Creates a skill 0 task with no target, so only the two sound cues play at origin; returns
     * false if creation or spawning fails.
     */
    public static boolean submitInitialization(ServerLevel server, HuntressEntity npc, Vec3 origin) {
        HuntressTaskEntity task = HuntressContent.TASK.get().create(server);
        if (task == null) {
            return false;
        }
        task.caster = npc.getUUID();
        task.soundOrigin = origin;
        task.casterOrigin = origin;
        task.dimension = server.dimension().location().toString();
        task.armed = true;
        task.setPos(origin);
        return server.addFreshEntity(task);
    }

    /**
     * Damage is the owner's attack damage times a config multiplier (triple for skill 1, slam
     * otherwise); for example 8 attack with a 1.5 multiplier gives 12. Returns null if the entity
     * cannot be created or added.
     */
    static HuntressTaskEntity submit(ServerLevel server, HuntressBossEntity owner, LivingEntity victim, int skill) {
        HuntressTaskEntity task = HuntressContent.TASK.get().create(server);
        if (task == null) {
            return null;
        }
        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEntityId = victim.getId();
        task.playerTarget = victim instanceof Player;
        if (task.playerTarget) {
            task.originalPlayer = new WeakReference<>(victim);
        }
        task.soundOrigin = victim.position();
        task.casterOrigin = owner.position();
        task.targetOrigin = victim.position();
        task.look = owner.getLookAngle();
        task.eyeHeight = owner.getEyeHeight();
        task.skill = skill;
        task.dimension = server.dimension().location().toString();
        task.damage = finite(owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * (skill == 1 ? HuntressConfig.TRIPLE_MULTIPLIER.get() : HuntressConfig.SLAM_MULTIPLIER.get()));
        task.knockback = finite(HuntressConfig.KNOCKBACK.get());
        task.armed = true;
        task.setPos(owner.position());
        return server.addFreshEntity(task) ? task : null;
    }

    /**
     * Resolves the caster only in this level and only while it is still a HuntressBossEntity; any
     * other result counts as no owner.
     */
    private HuntressBossEntity owner(ServerLevel server) {
        return this.caster != null && server.getEntity(this.caster) instanceof HuntressBossEntity owner ? owner : null;
    }

    // A player target only counts while it is still the exact entity instance captured at submission.
    private LivingEntity victim(ServerLevel server) {
        // Because originalPlayer is null after loading, a player target never resolves again after
        // a reload, while non-player targets resolve by UUID alone.
        return this.target != null && server.getEntity(this.target) instanceof LivingEntity living && (!this.playerTarget
                || living.getId() == this.targetEntityId && this.originalPlayer != null && this.originalPlayer.get() == living)
                ? living : null;
    }

    /**
     * Also moves the task entity onto the caster so the strike box and the entity's own position
     * agree.
     */
    void captureCaster(HuntressBossEntity owner) {
        this.casterOrigin = owner.position();
        this.look = owner.getLookAngle();
        this.eyeHeight = owner.getEyeHeight();
        this.setPos(this.casterOrigin);
    }

    /**
     * Missing owner or victim leaves the previous casterOrigin or targetOrigin in place, which is
     * what lets the sequence finish without them.
     */
    private void snapshot(ServerLevel server, HuntressBossEntity owner) {
        if (owner != null) {
            this.captureCaster(owner);
        }
        LivingEntity victim = this.victim(server);
        if (victim != null) {
            this.targetOrigin = victim.position();
        }
        // Needed for the no-owner case, where captureCaster did not run but casterOrigin may have
        // been moved by teleportOwner.
        this.setPos(this.casterOrigin);
    }

    /**
     * No synced fields; all sequence state lives on the server only.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Blocks moving the task to another level, which would break the dimension check anyway.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed tasks start the end-of-tick chain; a reloaded task that failed validation is
        // left for tick to discard.
        if (this.armed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel server) {
            // The dimension check catches a task loaded into a level other than the one it was
            // created in.
            if (!this.armed || !this.dimension.equals(server.dimension().location().toString())) {
                this.discard();
                return;
            }
            // Refreshing positions here as well as in endTick keeps the snapshot current even if
            // the scheduled end-tick call does not run this tick.
            if (this.skill != 0) {
                this.snapshot(server, this.owner(server));
            }
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Guards against a task discarded earlier in the same tick still having a queued end-tick
        // call.
        if (this.isRemoved() || !this.armed || !this.dimension.equals(server.dimension().location().toString())) {
            return;
        }
        HuntressBossEntity owner = this.owner(server);
        if (this.skill != 0) {
            // If the caster has left for another level, restore its gravity and end the sequence
            // rather than keep striking from a stale spot here.
            if (owner == null) {
                for (ServerLevel other : server.getServer().getAllLevels()) {
                    if (other != server && this.caster != null
                            && other.getEntity(this.caster) instanceof HuntressBossEntity moved) {
                        moved.releaseGravity();
                        this.armed = false;
                        this.discard();
                        return;
                    }
                }
            }
            this.snapshot(server, owner);
        }
        // Counter advances once per endTick call, so the cue counts below are in end-of-tick calls
        // since submission or since the saved value.
        int current = ++this.elapsed;
        if (this.skill == 0) {
            if (current == 2) {
                this.sound(server, SoundEvents.BASALT_FALL, SoundSource.NEUTRAL, 1.0F);
                this.sound(server, SoundEvents.GENERIC_BIG_FALL, SoundSource.NEUTRAL, 1.0F);
            }
            if (current == 8) {
                // The pitch value is negative here, unlike the other sound calls.
                this.sound(server, SoundEvents.BEE_HURT, SoundSource.NEUTRAL, -1.0F);
                this.sound(server, SoundEvents.BOOK_PAGE_TURN, SoundSource.NEUTRAL, 1.0F);
            }
        } else if (this.skill == 1) {
            // Each strike comes two counts after its dash: dash at 10 then strike at 12, dash at
            // 17 then strike at 19.
            if (current == 10 || current == 17) {
                this.faceAndDash(owner);
                this.sound(server, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F);
            }
            if (current == 12) {
                this.strike(server, false);
            }
            if (current == 19) {
                this.strike(server, true);
            }
        } else if (this.skill == 2) {
            if (current == 24) {
                this.sound(server, SoundEvents.BEE_HURT, SoundSource.HOSTILE, 1.0F);
                if (owner != null) {
                    owner.triggerProcedure("reappear2");
                }
                // Half the time the landing spot is shifted by a whole-number offset from -4 to 4
                // on each of x and z, for example target x 100 becomes anywhere from 96 to 104.
                double x = this.targetOrigin.x;
                double z = this.targetOrigin.z;
                if (this.random.nextDouble() < 0.5) {
                    x += this.random.nextInt(9) - 4;
                    z += this.random.nextInt(9) - 4;
                }
                // Hovers the owner 7 blocks above the target's last known height until the drop at
                // 34.
                this.teleportOwner(owner, new Vec3(x, this.targetOrigin.y + 7.0, z));
            }
            if (current == 34) {
                if (owner != null) {
                    owner.releaseGravity();
                }
                for (int i = 0; i < 3; i++) {
                    this.sound(server, SoundEvents.SHIELD_BREAK, SoundSource.HOSTILE, 3.0F);
                }
                // Drops the owner onto the target's last known position after restoring gravity,
                // ten counts before the explosion.
                this.teleportOwner(owner, this.targetOrigin);
            }
            if (current == 44) {
                this.sound(server, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F);
                // Effects use soundOrigin, the victim's position at submission, while the strike
                // below is centred on casterOrigin.
                server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.soundOrigin.x, this.soundOrigin.y,
                        this.soundOrigin.z, 1, 0.001, 0.001, 0.001, 0.0);
                this.strike(server, false);
            }
        }
        // Must match the last cue of each skill and the end value in readAdditionalSaveData; a
        // larger end would leave the task idling with no cues.
        int end = this.skill == 0 ? 8 : this.skill == 1 ? 19 : 44;
        if (current >= end) {
            this.armed = false;
            this.discard();
        } else {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    /**
     * With an owner, turns it to face the target and pushes it along its unit look vector,
     * updating look for the strike knockback; without one, only recomputes look from the caster's
     * eye to the target.
     */
    private void faceAndDash(HuntressBossEntity owner) {
        if (owner != null) {
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, this.targetOrigin);
            owner.yBodyRot = owner.getYRot();
            owner.yHeadRot = owner.getYRot();
            this.look = owner.getLookAngle();
            owner.setDeltaMovement(this.look);
            owner.hasImpulse = true;
        } else {
            Vec3 delta = this.targetOrigin.subtract(this.casterOrigin.add(0.0, this.eyeHeight, 0.0));
            // A zero-length delta keeps the previous look direction instead of normalizing a zero
            // vector.
            if (delta.lengthSqr() > 0.0) {
                this.look = delta.normalize();
            }
        }
    }

    private void teleportOwner(HuntressBossEntity owner, Vec3 position) {
        // Set before the owner check so the strike centre moves even when no owner is present.
        this.casterOrigin = position;
        if (owner != null) {
            owner.teleportTo(position.x, position.y, position.z);
            // Re-reads the owner's actual position after the teleport instead of trusting the
            // requested one.
            this.casterOrigin = owner.position();
        }
        this.setPos(this.casterOrigin);
    }

    private void strike(ServerLevel server, boolean second) {
        // Box spans 2.5 blocks in every direction from casterOrigin (a 5-block cube) and is sorted
        // nearest first, so hits are applied in distance order.
        List<Entity> entities = server.getEntitiesOfClass(Entity.class,
                new AABB(this.casterOrigin, this.casterOrigin).inflate(2.5), entity -> entity != this)
                .stream().sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.casterOrigin))).toList();
        DamageSource source = new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DAMAGE_TYPE));
        for (Entity entity : entities) {
            // The caster and any living entity that is blocking take neither damage nor knockback.
            if (entity.getUUID().equals(this.caster) || entity instanceof LivingEntity living && living.isBlocking()) {
                continue;
            }
            double armor = entity instanceof LivingEntity living ? living.getArmorValue() : 0.0;
            // Armor reduces damage by 0.6 per point; for example 12 damage against 10 armor deals
            // 6, and 20 armor would leave nothing, so no hurt call is made.
            float amount = (float) finite(this.damage - armor * 0.6);
            if (amount > 0.0F) {
                entity.hurt(source, amount);
            }
            double resistance = entity instanceof LivingEntity living
                    ? Mth.clamp(living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0) : 0.0;
            // A non-finite attribute value survives the clamp, so it is treated as full resistance
            // and no knockback is applied.
            if (!Double.isFinite(resistance)) {
                resistance = 1.0;
            }
            // For example knockback 1.5 against resistance 0.4 gives strength 0.9; full resistance
            // gives 0 and skips the push.
            double strength = this.knockback * (1.0 - resistance);
            if (strength > 0.0) {
                // Skill 2 launches straight up; skill 1's second strike adds a fixed 0.4 lift to
                // the horizontal look; the first strike uses look as it is.
                Vec3 vector = this.skill == 2 ? new Vec3(0.0, 1.0, 0.0) : second ? new Vec3(this.look.x, 0.4, this.look.z) : this.look;
                entity.setDeltaMovement(vector.scale(strength));
                entity.hasImpulse = true;
                // Marks the entity so the new motion is pushed out rather than lost in the next
                // movement update.
                entity.hurtMarked = true;
            }
        }
    }

    private void sound(ServerLevel server, SoundEvent sound, SoundSource source, float pitch) {
        // A null player means the sound is sent to everyone nearby, with none excluded.
        server.playSound(null, BlockPos.containing(this.soundOrigin), sound, source, 1.0F, pitch);
    }

    private static double finite(double value) {
        // Turns NaN or infinity into 0 and clamps everything else to the float range from 0 up,
        // for example -3 becomes 0.
        return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
    }

    /**
     * Used only on load, where any NaN or infinite component disarms the task.
     */
    private static boolean valid(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    private static void putVector(CompoundTag tag, String key, Vec3 value) {
        tag.putDouble(key + "X", value.x);
        tag.putDouble(key + "Y", value.y);
        tag.putDouble(key + "Z", value.z);
    }

    private static Vec3 getVector(CompoundTag tag, String key) {
        return new Vec3(tag.getDouble(key + "X"), tag.getDouble(key + "Y"), tag.getDouble(key + "Z"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.caster != null) {
            tag.putUUID("HuntressCaster", this.caster);
        }
        if (this.target != null) {
            tag.putUUID("HuntressTarget", this.target);
        }
        tag.putInt("HuntressTargetEntityId", this.targetEntityId);
        tag.putBoolean("HuntressPlayerTarget", this.playerTarget);
        tag.putString("HuntressDimension", this.dimension);
        tag.putInt("HuntressSkill", this.skill);
        tag.putInt("HuntressElapsed", this.elapsed);
        tag.putBoolean("HuntressArmed", this.armed);
        tag.putDouble("HuntressDamage", this.damage);
        tag.putDouble("HuntressKnockback", this.knockback);
        tag.putDouble("HuntressEyeHeight", this.eyeHeight);
        putVector(tag, "HuntressSound", this.soundOrigin);
        putVector(tag, "HuntressCasterPos", this.casterOrigin);
        putVector(tag, "HuntressTargetPos", this.targetOrigin);
        putVector(tag, "HuntressLook", this.look);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.caster = tag.hasUUID("HuntressCaster") ? tag.getUUID("HuntressCaster") : null;
        this.target = tag.hasUUID("HuntressTarget") ? tag.getUUID("HuntressTarget") : null;
        this.targetEntityId = tag.getInt("HuntressTargetEntityId");
        // A save missing the flag is treated as a player target, which with originalPlayer null
        // means the target never resolves.
        this.playerTarget = !tag.contains("HuntressPlayerTarget") || tag.getBoolean("HuntressPlayerTarget");
        this.originalPlayer = null;
        this.dimension = tag.getString("HuntressDimension");
        // Clamping skill and elapsed keeps a damaged save within the ranges endTick expects;
        // elapsed can be at most 44, the longest sequence.
        this.skill = Math.clamp(tag.getInt("HuntressSkill"), 0, 2);
        this.elapsed = Math.clamp(tag.getInt("HuntressElapsed"), 0, 44);
        this.damage = finite(tag.getDouble("HuntressDamage"));
        // Knockback and eye height get tighter bounds here than at submission, limiting what a
        // saved value can do.
        this.knockback = Math.clamp(finite(tag.getDouble("HuntressKnockback")), 0.0, 2.0);
        this.eyeHeight = Math.clamp(finite(tag.getDouble("HuntressEyeHeight")), 0.0, 16.0);
        this.soundOrigin = getVector(tag, "HuntressSound");
        this.casterOrigin = getVector(tag, "HuntressCasterPos");
        this.targetOrigin = getVector(tag, "HuntressTargetPos");
        this.look = getVector(tag, "HuntressLook");
        // A task saved at or past its end count, for example skill 1 at 19, loads unarmed and is
        // discarded on its first tick.
        int end = this.skill == 0 ? 8 : this.skill == 1 ? 19 : 44;
        // Stay armed only if the saved state is complete and sane.
        this.armed = tag.getBoolean("HuntressArmed") && this.caster != null
                && (this.skill == 0 || this.target != null && !this.target.equals(this.caster))
                && this.elapsed < end
                && valid(this.soundOrigin) && valid(this.casterOrigin) && valid(this.targetOrigin)
                && valid(this.look) && this.look.lengthSqr() <= 1.01;
        // Reapplied because loading base entity data can overwrite the settings made in the
        // constructor.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

}
