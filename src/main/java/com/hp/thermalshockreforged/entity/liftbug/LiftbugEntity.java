/*
 * A mob that works as a rideable vertical lift: it ignores gravity, fall damage and pushing, never
 * despawns, and baseTick replaces its velocity every tick with a straight vertical drift of 0.1
 * blocks per tick. The direction lives in the shift-key flag. mobInteract flips that flag when the
 * mounted first passenger clicks, and the save methods keep it under "LiftbugAscending". Movement
 * and flying speed attributes are zero.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LiftbugEntity extends AnimatedPathfinderEntity {
    public LiftbugEntity(EntityType<? extends LiftbugEntity> type, Level level) {
        super(type, level, "liftbug", 0);
        // Together with removeWhenFarAway returning false, this keeps the lift in the world when
        // no player is near.
        setPersistenceRequired();
        // Flying move control with a maximum turn of 10 degrees that hovers in place, paired with
        // the flying navigation below.
        moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * Two health and zero speed, armour, damage and step height.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 2.0D).add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.FLYING_SPEED, 0.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected String movementAnimation(boolean moving) {
        // Every movement state maps to the single "idle" animation, the same one listed in
        // procedureAnimations.
        return "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle");
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        // With canBeCollidedWith also true, the lift acts as a solid surface that other entities
        // collide with, while isPushable, doPush and pushEntities stop any shoving in either
        // direction.
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {}

    @Override
    protected void pushEntities() {}

    @Override
    public void setNoGravity(boolean ignored) {
        // Any argument is ignored, so no caller can turn gravity back on. aiStep also sets the
        // flag again every tick.
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        setNoGravity(true);
    }

    // The shift-key flag stores the ascend/descend toggle: rise while set, sink otherwise.
    @Override
    public void baseTick() {
        super.baseTick();
        // The whole velocity is overwritten, which removes any horizontal drift. At 20 ticks per
        // second, 0.1 per tick is 2 blocks per second up or down.
        setDeltaMovement(0.0D, isShiftKeyDown() ? 0.1D : -0.1D, 0.0D);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double distance, boolean onGround, BlockState state, BlockPos pos) {}

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall damage is refused without calling super, as a second guard beside causeFallDamage
        // and checkFallDamage.
        return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        lookAt(EntityAnchorArgument.Anchor.EYES, position());
        return result;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult parent = super.mobInteract(player, hand);
        // Any interaction the parent class already used takes priority.
        if (parent.consumesAction()) return parent;
        // Dead lifts and off-hand clicks pass through untouched, so one click does not toggle
        // twice.
        if (!isAlive() || hand != InteractionHand.MAIN_HAND) return parent;
        // The client reports success at once; mounting and toggling are decided only on the
        // server.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // A player not yet riding tries to mount. If mounting fails, the click passes.
        if (player.getVehicle() != this && !player.startRiding(this)) {
            return InteractionResult.PASS;
        }
        // The rider toggles the direction of travel.
        if (player.getVehicle() == this && getFirstPassenger() == player) {
            setShiftKeyDown(!isShiftKeyDown());
            // The bell uses pitch 5.0 when the new state is ascending and 1.0 when descending, so
            // the rider can hear which way it will go.
            level().playSound(null, blockPosition(), SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.NEUTRAL, 1.0F, isShiftKeyDown() ? 5.0F : 1.0F);
            // Marks the entity so its changed motion is sent to clients promptly.
            hurtMarked = true;
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dims, float scale) {
        // The rider sits at three quarters of the hitbox height: 0.35 × 0.75 = 0.2625 blocks above
        // the base.
        return new Vec3(0.0D, dims.height() * 0.75D, 0.0D);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the flag keeps the direction across reloads; readAdditionalSaveData restores it
        // with the same key.
        tag.putBoolean("LiftbugAscending", isShiftKeyDown());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setShiftKeyDown(tag.getBoolean("LiftbugAscending"));
    }
}
