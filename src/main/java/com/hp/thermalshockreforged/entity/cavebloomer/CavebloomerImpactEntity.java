/*
 * A short-lived body that, once spawned on the server, damages players near its spawn point. The
 * poison kind detonates at once in finalizeSpawn and adds a poison effect, while the shock kind
 * counts down through server end-of-tick callbacks and then explodes. The kind is read from the
 * entity type's registry path, so one class serves both types. initialized and committed gate
 * everything: tick discards a body that was never initialized, has already detonated or sits in
 * another dimension, and detonate deals its damage at most once before discarding. The countdown
 * and origin are saved and restored, so a reloaded shock body keeps counting.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shock or poison impact body that damages nearby players when it detonates. */
public final class CavebloomerImpactEntity extends AttackCarrierBody implements ServerEndTickTask {
    private boolean initialized;
    private boolean committed;
    /**
     * End-of-tick calls left before a shock body detonates; reset to 20 at spawn and clamped to
     * 0..20 on load.
     */
    private int remaining = 20;
    private Vec3 origin = Vec3.ZERO;
    private String dimension = "";
    /**
     * Negative means not configured; finalizeSpawn then substitutes 6 for poison or 10 for shock.
     */
    private double damage = -1.0D;

    public CavebloomerImpactEntity(EntityType<? extends CavebloomerImpactEntity> type, Level level) {
        super(type, level);
    }

    private boolean poison() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("poison_attack_entity");
    }

    public boolean initialized() {
        return initialized;
    }

    /** Sets the detonation damage; ignored once the body has been initialized. */
    public void configureDamage(double value) {
        // Only takes effect before finalizeSpawn. Non-finite input becomes 0 and the rest is
        // clamped to [0, Float.MAX_VALUE], so the float cast in detonate stays finite: 1e40
        // becomes about 3.4e38 and -5 becomes 0.
        if (!initialized) {
            damage = Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        if (!initialized && level instanceof ServerLevel server) {
            initialized = true;
            // Origin and dimension are fixed here, so later movement of the entity does not move
            // the blast.
            origin = position();
            dimension = server.dimension().location().toString();
            remaining = 20;
            if (damage < 0.0D) {
                damage = poison() ? 6.0D : 10.0D;
            }
            server.sendParticles(poison() ? CavebloomerContent.POISON_CLOUD.get() : CavebloomerContent.SHOCK_ATTACK.get(),
                    origin.x, origin.y, origin.z, 0, 0.0D, 0.0D, 0.0D, 1.0D);
            server.playSound(null, BlockPos.containing(origin),
                    poison() ? SoundEvents.ZOMBIE_VILLAGER_CURE : SoundEvents.CREEPER_PRIMED, SoundSource.NEUTRAL,
                    1.0F, poison() ? 1.0F : 3.0F);
            // Poison bodies deal their damage at once and are discarded, so only shock bodies
            // enter the end-of-tick schedule.
            if (poison()) {
                detonate(server);
            } else {
                ServerEndTickTasks.schedule(server, getUUID());
            }
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Re-queues a shock body that was already initialized before being added, such as one
        // restored from save data, so its countdown resumes.
        if (initialized && !committed && !poison() && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    private void detonate(ServerLevel server) {
        // The committed flag turns a second call into a no-op, so one body never hits players
        // twice.
        if (committed) {
            return;
        }
        committed = true;
        if (!poison()) {
            server.playSound(null, BlockPos.containing(origin), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        DamageSource source = new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(poison() ? DamageTypes.UNATTRIBUTED_FIREBALL : DamageTypes.EXPLOSION));
        // The box is the origin point grown by 1.5 (shock) or 2.0 (poison) on every side, giving a
        // 3- or 4-block cube; players inside are hit nearest first.
        List<Player> targets = server.getEntitiesOfClass(Player.class, new AABB(origin, origin).inflate(poison() ? 2.0D : 1.5D),
                entity -> true).stream().sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin))).toList();
        for (Player target : targets) {
            if (poison()) {
                // Poison for 100 ticks at amplifier 3 is applied before the damage.
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 3));
            }
            target.hurt(source, (float) damage);
        }
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // Also catches bodies created without finalizeSpawn and ones whose origin failed to
            // load, which readAdditionalSaveData marks as committed.
            if (!initialized || committed || !dimension.equals(server.dimension().location().toString())) {
                discard();
                return;
            }
            if (!poison()) {
                ServerEndTickTasks.schedule(server, getUUID());
            }
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!initialized || committed || poison()) {
            return;
        }
        if (!dimension.equals(server.dimension().location().toString())) {
            discard();
        } else if (--remaining <= 0) {
            detonate(server);
        } else {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("ImpactInitialized", initialized);
        tag.putBoolean("ImpactCommitted", committed);
        tag.putInt("ImpactRemaining", remaining);
        tag.putString("ImpactDimension", dimension);
        tag.putDouble("ImpactDamage", damage);
        tag.putDouble("ImpactX", origin.x);
        tag.putDouble("ImpactY", origin.y);
        tag.putDouble("ImpactZ", origin.z);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        initialized = tag.getBoolean("ImpactInitialized");
        committed = tag.getBoolean("ImpactCommitted");
        remaining = tag.contains("ImpactRemaining") ? Math.clamp(tag.getInt("ImpactRemaining"), 0, 20) : 20;
        dimension = tag.getString("ImpactDimension");
        damage = tag.contains("ImpactDamage") ? tag.getDouble("ImpactDamage") : (poison() ? 6.0D : 10.0D);
        damage = Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D;
        origin = new Vec3(tag.getDouble("ImpactX"), tag.getDouble("ImpactY"), tag.getDouble("ImpactZ"));
        // A non-finite origin marks the body committed, so its next server tick discards it
        // without damaging anyone.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) {
            committed = true;
        }
    }
}
