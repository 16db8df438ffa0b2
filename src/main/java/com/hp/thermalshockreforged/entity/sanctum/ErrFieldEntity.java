/*
 * A short-lived field entity that, on the server, withers every living entity near it each tick
 * until a countdown ends and it discards itself. finalizeSpawn arms it once with a 180-tick life
 * and a single particle, baseTick counts down and applies the effect, and the save methods keep
 * both the countdown and the armed flag so a reloaded field resumes instead of rearming.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

public final class ErrFieldEntity extends AttackCarrierBody {
    private int remaining;
    private boolean initialized;


    public ErrFieldEntity(EntityType<? extends ErrFieldEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                        DifficultyInstance difficulty,
                                        MobSpawnType reason,
                                        SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);

        // The saved initialized flag keeps a repeated finalizeSpawn from restarting the 180-tick
        // life or replaying the particle.
        if (!initialized && level instanceof ServerLevel server) {
            initialized = true;
            remaining = 180;
            server.sendParticles(
                    SanctumContent.ERR_EFFECT.get(),
                    getX(),
                    getY() + 1.5D,
                    getZ(),
                    1,
                    0.001D,
                    0.001D,
                    0.001D,
                    1.0D
            );
        }

        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }

        // Pre-decrement: an armed field is discarded on its 180th server tick, and one still at 0
        // reaches -1 and goes on its first tick; the effect loop still runs that tick.
        if (--remaining <= 0) {
            discard();
        }

        // A zero-size box inflated by 2 is a 4-block cube centred on the field; everything inside
        // gets Wither V for 120 ticks, refreshed every tick.
        for (LivingEntity target : server.getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(2.0D), entity -> true)) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 4));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ErrRemaining", remaining);
        tag.putBoolean("ErrInitialized", initialized);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        remaining = Math.clamp(tag.getInt("ErrRemaining"), 0, 180);
        initialized = tag.getBoolean("ErrInitialized");
    }
}
