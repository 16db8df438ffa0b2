/*
 * A stationary mob with 999 health that cannot be pushed, is animated through GeckoLib and never
 * despawns. Its texture name lives in synced entity data, so clients see changes, and it is
 * written to and read from save data under "Texture". Damage from a fixed set of direct entities
 * and damage types is refused. On death the body is removed after twenty ticks.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GiantLaserTestEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced texture name. The default "giantlaserblack" is defined in defineSynchedData, so
     * texture() returns it until setTexture or a loaded save changes it.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GiantLaserTestEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public GiantLaserTestEntity(EntityType<? extends GiantLaserTestEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, this keeps the mob from ever
        // despawning.
        setPersistenceRequired();
        // Rebuilds the bounding box so the scaled size from getDefaultDimensions is in effect
        // right after construction.
        refreshDimensions();
    }

    /**
     * Zero movement speed and step height keep the mob in place, and zero attack damage makes any
     * hit it lands harmless.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 999.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "giantlaserblack");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Scales the type's registered size by 3; for example 3 by 10 becomes 9 by 30.
        return super.getDefaultDimensions(pose).scale(3.0F);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    // Immune to players, arrows, potions and a fixed set of environmental damage types
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The check uses the direct entity, so an arrow is refused whoever fired it, and a
        // player's own melee hit is refused. A non-player mob's melee hit still passes on.
        if (source.getDirectEntity() instanceof AbstractArrow || source.getDirectEntity() instanceof Player || source.getDirectEntity() instanceof ThrownPotion || source.getDirectEntity() instanceof AreaEffectCloud) {
            return false;
        }
        // Any type not listed here, such as an ordinary mob attack, falls through to the inherited
        // handling.
        if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void tickDeath() {
        // The pre-increment means removal happens on the twentieth death tick. The isRemoved check
        // keeps later ticks from removing it a second time.
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The texture is only set when the key exists, so a save without it keeps the default
        // texture.
        if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "movement" with a 4-tick transition, which always loops the "idle"
        // animation.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
