/*
 * Delays a Ripple's cast through an invisible entity that counts end-of-tick calls and tracks the
 * victim's eye position in the meantime. submit stores the caster and victim UUIDs, the victim's
 * eye position and the dimension, and spawns the task at the victim; tick refreshes that eye
 * position while the victim can be found and queues the task. When the countdown reaches zero,
 * endTick fizzles if the caster is gone or affected, and otherwise aims the caster, spawns an Err
 * ahead of it and pushes nearby players upward. Saved fields let a reloaded cast resume.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Delayed Ripple cast that summons an Err field near the caster's aim point when the countdown ends. */
public final class RippleCastEntity extends Entity implements ServerEndTickTask {
    /**
     * Required: when null, tick discards the task and onAddedToLevel does not schedule it.
     */
    private UUID caster;
    private UUID target;
    /**
     * Last known eye position of the victim, used as the aim point when the victim cannot be found
     * at cast time.
     */
    private Vec3 targetEyes = Vec3.ZERO;
    private String dimension = "";
    /**
     * Decremented before the test, so 29 fires on the twenty-ninth endTick call.
     */
    private int remaining = 29;
    private boolean consumed;

    public RippleCastEntity(EntityType<? extends RippleCastEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, RippleEntity owner, LivingEntity victim) {
        // Returns false if the entity cannot be created or the spawn is rejected; nothing else
        // needs to be undone.
        RippleCastEntity task = SanctumContent.RIPPLE_CAST.get().create(level);
        if (task == null) return false;
        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEyes = victim.getEyePosition();
        task.dimension = level.dimension().location().toString();
        // The task is never moved again, so the cast's sounds, particles and player push all use
        // the victim's position at submit time.
        task.setPos(victim.position());
        return level.addFreshEntity(task);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (caster != null && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // Same guards as endTick, but here a failing task is discarded rather than just skipped.
        if (caster == null || consumed || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        Entity live = target == null ? null : server.getEntity(target);
        // Tracking continues only while the victim is found in this level; otherwise the last
        // stored position is kept.
        if (live != null) targetEyes = live.getEyePosition();
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // A stale call is simply ignored; the next tick discards the task.
        if (isRemoved() || consumed || !dimension.equals(level.dimension().location().toString())) return;
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Marked consumed before the outcome, so both the fizzle and the cast run once.
        consumed = true;
        level.playSound(null, blockPosition(), sound("magnet_bow_25"), SoundSource.HOSTILE, 1F, 1F);
        // The cast fizzles if the caster is missing, dead, or has Electrified, Weakness or
        // Infected.
        if (!(level.getEntity(caster) instanceof RippleEntity owner)
                || !owner.isAlive()
                || owner.hasEffect(StatusContent.ELECTRIFIED)
                || owner.hasEffect(MobEffects.WEAKNESS)
                || owner.hasEffect(StatusContent.INFECTED)) {
            level.playSound(null, blockPosition(), sound("galvanitedeath"), SoundSource.HOSTILE, 0.6F, 3F);
            level.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.0001, 0.0001, 0.0001, 1.0);
            discard();
            return;
        }
        Entity liveTarget = target == null ? null : level.getEntity(target);
        // Turning the caster toward the target sets the view vector used for the ray below.
        owner.lookAt(EntityAnchorArgument.Anchor.EYES, liveTarget == null ? targetEyes : liveTarget.getEyePosition());
        level.playSound(null, blockPosition(), SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 1F, 1F);
        // A 4-block ray from the caster's eyes against block outlines, ignoring fluids; on a miss,
        // the result's position is the block at the ray's end.
        var hit = level.clip(new ClipContext(owner.getEyePosition(),
                owner.getEyePosition().add(owner.getViewVector(1F).scale(4)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, owner));
        // Uses the hit block's X and Z but a height 4 above the caster's feet; for example, a
        // caster at Y 64.0 gives a spawn at Y 68.
        var spawnPos = BlockPos.containing(hit.getBlockPos().getX(), owner.getY() + 4.0, hit.getBlockPos().getZ());
        var err = SanctumContent.ERR.get().spawn(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (err != null) err.setYRot(level.random.nextFloat() * 360F);
        // A point box inflated by 3.5 gives a 7-block cube around the task, and the predicate
        // accepts every player inside it.
        for (Player player : level.getEntitiesOfClass(Player.class, new AABB(position(), position()).inflate(3.5), entity -> true)) {
            double resistance = Mth.clamp(player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0D, 1D);
            if (resistance < 1D) {
                // Replaces the whole velocity with a vertical push of 0.5 × (1 − resistance); for
                // example, resistance 0.4 gives 0.3, and full resistance is skipped.
                player.setDeltaMovement(new Vec3(0D, 0.5D * (1D - resistance), 0D));
                player.hasImpulse = true;
                player.hurtMarked = true;
            }
        }
        discard();
    }

    private static SoundEvent sound(String path) {
        // Looks up the sound by path in the mod's own namespace.
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (caster != null) tag.putUUID("RippleCaster", caster);
        if (target != null) tag.putUUID("RippleTarget", target);
        tag.putDouble("RippleTargetX", targetEyes.x);
        tag.putDouble("RippleTargetY", targetEyes.y);
        tag.putDouble("RippleTargetZ", targetEyes.z);
        tag.putString("RippleDimension", dimension);
        tag.putInt("RippleRemaining", remaining);
        tag.putBoolean("RippleConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        caster = tag.hasUUID("RippleCaster") ? tag.getUUID("RippleCaster") : null;
        target = tag.hasUUID("RippleTarget") ? tag.getUUID("RippleTarget") : null;
        targetEyes = new Vec3(tag.getDouble("RippleTargetX"), tag.getDouble("RippleTargetY"), tag.getDouble("RippleTargetZ"));
        dimension = tag.getString("RippleDimension");
        remaining = Math.clamp(tag.getInt("RippleRemaining"), 1, 29);
        consumed = tag.getBoolean("RippleConsumed");
        // A non-finite aim point marks the task consumed, so its next tick discards it instead of
        // casting.
        if (!Double.isFinite(targetEyes.x) || !Double.isFinite(targetEyes.y) || !Double.isFinite(targetEyes.z)) consumed = true;
    }
}
