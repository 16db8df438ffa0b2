/*
 * A rideable, persistent construct that deals no melee damage and instead fires piercing
 * projectiles when its rider asks. It never despawns, ignores arrows, thrown potions, effect
 * clouds, fall, cactus, drowning and dragon breath damage, and turns to face whoever controls it.
 * A player mounts it by interacting and steers it with strafe and forward input at its movement
 * speed; a non-player living rider is handled in travel. requestFire, called from
 * StriderFirePayload's server handler, checks the rider, enforces a 10-tick cooldown kept in
 * nextFireAt as an absolute game time, and spawns an IceSquadProjectileEntity. Experience is
 * deferred: dropExperience only records it, and tickDeath removes the entity on its first death
 * tick and then drops it.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class IcidrostriderEntity extends Monster implements GeoEntity {
    private static final EntityDataAccessor<String> TEXTURE =
        SynchedEntityData.defineId(IcidrostriderEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Absolute game tick before which requestFire refuses; it is saved as the remaining cooldown
     * rather than as the absolute value.
     */
    private long nextFireAt;
    private boolean experiencePending;
    private UUID experienceAttacker;

    public IcidrostriderEntity(EntityType<? extends IcidrostriderEntity> type, Level level) {
        super(type, level);
        xpReward = 0;
        // Marks the mob so it is not despawned; readAdditionalSaveData sets this again on load.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.15)
            .add(Attributes.MAX_HEALTH, 25.0)
            .add(Attributes.ARMOR, 0.0)
            .add(Attributes.ATTACK_DAMAGE, 1.0)
            .add(Attributes.FOLLOW_RANGE, 16.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
            .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default texture name, used when save data has no "Texture" entry.
        builder.define(TEXTURE, "icidrostider");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        if (!"undefined".equals(animation) && !"empty".equals(animation)) {
            this.triggerAnim("procedure", animation);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        // Returning true for both collision checks makes it a solid body that entities bump into
        // rather than pass through.
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Melee hits always fail and do no damage; its only way to hurt anything is the projectile
        // from requestFire.
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Each listed source returns false before super runs, so none of them can lower its
        // health.
        return !(source.getDirectEntity() instanceof AbstractArrow)
            && !(source.getDirectEntity() instanceof ThrownPotion)
            && !(source.getDirectEntity() instanceof AreaEffectCloud)
            && !source.is(DamageTypes.FALL)
            && !source.is(DamageTypes.CACTUS)
            && !source.is(DamageTypes.DROWN)
            && !source.is(DamageTypes.DRAGON_BREATH)
            && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_DAMAGE;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DAMAGE;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.15F, 1.0F);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // A dead strider cannot be mounted.
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // Mounting happens only on the server, and the sound and controls hint play only when
        // startRiding succeeds.
        if (!level().isClientSide && player.startRiding(this)) {
            level().playSound(
                null,
                blockPosition(),
                SoundEvents.IRON_GOLEM_REPAIR,
                SoundSource.NEUTRAL,
                0.5F,
                2.5F);
            // The keybind component shows the player's own bound fire key, and true puts the
            // message on the action bar.
            player.displayClientMessage(
                Component.translatable(
                    "message.thermal_shock_reforged.strider_controls",
                    Component.keybind("key.thermal_shock_reforged.icidrostrider_attack")),
                true);
        }
        // Returns SUCCESS on the client and CONSUME on the server, so the hand swings client-side
        // and the click is used up either way.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Only a living first passenger can steer; any other passenger leaves it uncontrolled.
        return getFirstPassenger() instanceof LivingEntity passenger ? passenger : null;
    }

    /**
     * Copies the rider's yaw into body, head and previous yaw so the strider snaps to the rider's
     * facing without interpolating; pitch follows at half strength.
     */
    private void followPassenger(LivingEntity passenger) {
        setYRot(passenger.getYRot());
        yRotO = getYRot();
        setXRot(passenger.getXRot() * 0.5F);
        setRot(getYRot(), getXRot());
        yBodyRot = passenger.getYRot();
        yHeadRot = passenger.getYRot();
    }

    @Override
    protected void tickRidden(Player player, Vec3 movement) {
        super.tickRidden(player, movement);
        followPassenger(player);
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 movement) {
        // Vertical input is zero, so the rider moves it only along the ground: xxa is strafe and
        // zza is forward.
        return new Vec3(player.xxa, 0.0, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // The rider drives it at its movement speed attribute, 0.15 by default.
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public void travel(Vec3 movement) {
        LivingEntity passenger = getControllingPassenger();
        // Player riders steer through the inherited ridden path, which calls tickRidden and
        // getRiddenInput; only non-player living riders are driven by the code below.
        if (passenger == null || passenger instanceof Player) {
            super.travel(movement);
            return;
        }
        followPassenger(passenger);
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.travel(new Vec3(passenger.xxa, 0.0, passenger.zza));
        // Updates limb swing from the movement just made, so the movement controller can pick
        // "walk".
        calculateEntityAnimation(true);
    }

    public void requestFire(Player rider) {
        // Only the server spawns projectiles; client calls do nothing.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // The rider must be alive, riding this strider and be its controller, and the cooldown
        // must have passed.
        if (!isAlive() || !rider.isAlive() || rider.getVehicle() != this
            || getControllingPassenger() != rider || server.getGameTime() < nextFireAt) {
            return;
        }
        // 10 ticks is half a second at 20 ticks per second: a shot at tick 100 blocks the next
        // until tick 110.
        nextFireAt = server.getGameTime() + 10L;
        setAnimation("attack");
        server.playSound(
            null,
            rider.blockPosition(),
            SoundEvents.EVOKER_FANGS_ATTACK,
            SoundSource.NEUTRAL,
            0.4F,
            3.0F);

        IceSquadProjectileEntity projectile =
            IceSquadContent.STRIDER_ATTACK.get().create(server);
        // create can return null, so the shot is given up after the cooldown has already been
        // spent.
        if (projectile == null) {
            ThermalShockReforged.LOGGER.debug(
                "Strider projectile creation failed: strider={}, rider={}",
                getUUID(),
                rider.getUUID());
            return;
        }
        // The rider, not the strider, is set as owner.
        projectile.setOwner(rider);
        projectile.configure(this, false, 3.5, 0.0);
        ((ArrowPiercingAccess) (Object) projectile)
            .thermalShockReforged$setPierceLevel((byte) 5);
        // Marks the shot as critical.
        projectile.setCritArrow(true);
        // Fired from the rider's position, not the strider's.
        projectile.setPos(rider.position());
        Vec3 look = rider.getLookAngle();
        // The y component is zero, so the shot flies flat along the rider's horizontal facing at
        // speed 1 with no spread.
        projectile.shoot(look.x, 0.0, look.z, 1.0F, 0.0F);
        server.addFreshEntity(projectile);
    }

    @Override
    protected void dropExperience(Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // After the increment deathTime is at least 1, so removal happens on the first death tick
        // with no death animation delay.
        if (this.deathTime < 1 || this.isRemoved()) {
            return;
        }
        this.remove(Entity.RemovalReason.KILLED);
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        // Stores the remaining cooldown clamped to 0..10: with nextFireAt 1050 at game time 1046,
        // 4 is written, and a past time writes 0.
        tag.putInt(
            "StriderFireCooldown",
            (int) Math.clamp(nextFireAt - level().getGameTime(), 0L, 10L));
        tag.putBoolean("StriderExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            tag.putUUID("StriderExperienceAttacker", experienceAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setPersistenceRequired();
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        // Rebuilds the absolute time from the saved remainder: 4 read at game time 9000 gives
        // 9004.
        nextFireAt = level().getGameTime() + Math.clamp(tag.getInt("StriderFireCooldown"), 0, 10);
        experiencePending = tag.getBoolean("StriderExperiencePending");
        // Restores a reward still owed when the entity was saved mid-death.
        experienceAttacker = tag.hasUUID("StriderExperienceAttacker")
            ? tag.getUUID("StriderExperienceAttacker")
            : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its handler always returns STOP, so this controller only plays triggered animations,
        // with no blend time.
        AnimationController<IcidrostriderEntity> procedure = new AnimationController<>(
            this,
            "procedure",
            0,
            state -> PlayState.STOP);
        procedure.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        procedure.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        procedure.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));

        controllers.add(new AnimationController<>(this, "movement", 0, state -> {
            // While a triggered animation such as "attack" plays, the movement controller yields.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Limb swing of at least 0.15 either way counts as moving.
            boolean moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F;
            return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "walk" : "idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
