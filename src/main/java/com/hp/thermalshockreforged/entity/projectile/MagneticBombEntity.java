/*
 * Provides a gravity-free mob bomb that counts down a 40-tick fuse and then hands its blast to a
 * MagneticDetonationEntity. On the server, tick() requests an end-of-tick callback while the fuse
 * is running, and endTick decrements the fuse and primes the bomb when it reaches zero. Death also
 * primes it. Priming sets the synced detonating flag, which stops the fuse and switches the
 * animation controllers. The epsilon variant is chosen by entity type; it has zero attack damage
 * and shows no green particles.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MagneticBombEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<Boolean> DETONATING = SynchedEntityData.defineId(MagneticBombEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(MagneticBombEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * -1 means the fuse was never lit, a positive value is the ticks left, and 0 means the fuse
     * has finished or the detonation was committed.
     */
    private int fuse = -1;

    public MagneticBombEntity(EntityType<? extends MagneticBombEntity> type, Level level) { super(type, level); this.xpReward = 0; }
    public boolean epsilon() { return this.getType() == ProjectileContent.EPSILON_BOMB.get(); }
    public boolean detonating() { return this.entityData.get(DETONATING); }
    public String texture() { return this.entityData.get(TEXTURE); }
    /**
     * The non-epsilon bomb gets attack damage 10, which the detonation copies as its blast damage;
     * 1 max health lets any accepted hit kill it and prime it.
     */
    public static AttributeSupplier.Builder attributes(boolean epsilon) { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 1).add(Attributes.ARMOR, 0).add(Attributes.ATTACK_DAMAGE, epsilon ? 0.0 : 10.0).add(Attributes.FOLLOW_RANGE, 16).add(Attributes.KNOCKBACK_RESISTANCE, 1).add(Attributes.STEP_HEIGHT, 0); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(DETONATING, false); builder.define(TEXTURE, "magnetic_bomb_base"); }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        this.setNoGravity(true);
        // The fuse is only lit here or from saved data, so a bomb created without finalizeSpawn
        // keeps -1 and never counts down.
        this.fuse = 40;
        // Scheduled right away so the countdown starts on the spawn tick.
        if (level instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
        return data;
    }

    @Override public void baseTick() { super.baseTick(); if (!epsilon() && this.level().isClientSide) this.level().addParticle(ProjectileContent.GREEN_PARTICLE.get(), this.getX(), this.getY(), this.getZ(), 0, 0, 0); }

    @Override
    public void tick() {
        super.tick();
        // Asks for an end-of-tick call on every tick while the bomb is counting down and not yet
        // detonating.
        if (!this.isRemoved() && !this.detonating() && this.fuse > 0 && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // Because of short-circuiting, the fuse is decremented only while it is positive; starting
        // from 40, the 40th call reaches 0 and primes the bomb.
        if (this.isRemoved() || this.detonating() || this.fuse <= 0 || --this.fuse != 0) return;
        this.prime(level);
    }

    private void prime(ServerLevel level) {
        // Guards against priming twice, for example when the bomb dies after its fuse has already
        // committed a detonation.
        if (this.detonating()) return;
        if (MagneticDetonationEntity.submit(level, this)) {
            this.entityData.set(DETONATING, true);
            // Setting the fuse to 0 makes later endTick calls return early.
            this.fuse = 0;
            ThermalShockReforged.LOGGER.debug("Magnetic detonation committed once for {} (epsilon={})", getUUID(), epsilon());
        } else {
            // On failure the fuse is set to 1, so tick keeps scheduling and the next endTick
            // decrements it to 0 and retries.
            this.fuse = 1;
            ThermalShockReforged.LOGGER.warn("Unable to submit magnetic detonation for {}", getUUID());
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignores the listed environmental damage types and damage whose direct source is a thrown
        // potion or a lingering cloud, so these cannot kill the bomb and set it off.
        if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL) || source.getDirectEntity() instanceof ThrownPotion || source.getDirectEntity() instanceof AreaEffectCloud) return false;
        return super.hurt(source, amount);
    }

    /**
     * Dying primes the bomb; if the fuse already committed a detonation, prime returns without
     * doing anything.
     */
    @Override public void die(DamageSource source) { super.die(source); if (this.level() instanceof ServerLevel server) this.prime(server); }
    /**
     * Removes the body on the tenth death tick and drops experience credited to the entity behind
     * the last damage, if there is one.
     */
    @Override protected void tickDeath() { if (++this.deathTime == 10) { this.remove(Entity.RemovalReason.KILLED); this.dropExperience(this.getLastDamageSource() == null ? null : this.getLastDamageSource().getEntity()); } }
    @Override public void addAdditionalSaveData(CompoundTag compound) { super.addAdditionalSaveData(compound); compound.putInt("MagneticFuse", this.fuse); compound.putBoolean("MagneticDetonating", this.detonating()); compound.putString("Texture", this.texture()); }
    /**
     * A missing fuse tag loads as -1 (unlit), and out-of-range values are clamped to -1..40. A
     * saved texture is accepted only if it is made of lowercase letters, digits and underscores;
     * otherwise the default stays.
     */
    @Override public void readAdditionalSaveData(CompoundTag compound) { super.readAdditionalSaveData(compound); this.fuse = compound.contains("MagneticFuse") ? Math.clamp(compound.getInt("MagneticFuse"), -1, 40) : -1; this.entityData.set(DETONATING, compound.getBoolean("MagneticDetonating")); if (compound.contains("Texture") && compound.getString("Texture").matches("[a-z0-9_]+")) this.entityData.set(TEXTURE, compound.getString("Texture")); }
    /**
     * The "movement" controller loops animation "0" until detonation, after which the "procedure"
     * controller plays "1"; both blend over 4 ticks.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { controllers.add(new AnimationController<>(this, "movement", 4, state -> this.detonating() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0")))); controllers.add(new AnimationController<>(this, "procedure", 4, state -> this.detonating() ? state.setAndContinue(RawAnimation.begin().thenPlay("1")) : PlayState.STOP)); }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
