/*
 * Defines a large flying ambient mob that wanders in three dimensions, takes no fall damage,
 * shrugs off some damage types and plays cod sounds. The constructor swaps in a flying move
 * control, createNavigation supplies flying pathing, and the stroll and look goals drive movement
 * through them. Gravity is forced off through setNoGravity and again after every AI step. After a
 * successful spawn, finalizeSpawn tries to lift the mob 5 blocks.
 */
package com.hp.thermalshockreforged.entity.aerocel;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AerocelEntity extends AnimatedPathfinderEntity {
    public AerocelEntity(EntityType<? extends AerocelEntity> type, Level level) {
        super(type, level, "cloudercel", 1);
        // This replaces the base move control with a turn limit of 10 degrees per tick. The true
        // flag keeps the mob hovering when it has no move target, so its no-gravity flag is not
        // cleared.
        moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * Knockback resistance is at its 1.0 cap and attack damage is zero. The flying move control
     * reads FLYING_SPEED while airborne and MOVEMENT_SPEED on the ground.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.ARMOR, 7.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.FLYING_SPEED, 0.1)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // Wanders to a random point within 16 blocks on every axis, including up and down.
        goalSelector.addGoal(1, new RandomStrollGoal(this, 0.8, 20) {
            @Override
            protected Vec3 getPosition() {
                // Each offset is uniform in [-16, 16). For example, a roll of 0.75 gives 0.75 * 2
                // - 1 = 0.5, and times 16 that is 8 blocks. The point is not checked for solid
                // blocks; navigation decides whether it can be reached.
                return AerocelEntity.this.position().add(
                        (AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                        (AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                        (AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
            }
        });
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation plans paths through air, so the raised or lowered points the stroll
        // goal picks can be reached.
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected String movementAnimation(boolean moving) {
        // The same clip name is returned whether the mob is moving or still.
        return "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle");
    }

    // Gravity is always off, whatever value is requested.
    @Override
    public void setNoGravity(boolean ignored) {
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // This reasserts the flag on every AI step, after the base logic has run.
        setNoGravity(true);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        // Returning false reports that no fall damage was taken.
        return false;
    }

    /**
     * The body is empty, so fall distance is never accumulated and landing effects never fire.
     */
    @Override
    protected void checkFallDamage(double distance, boolean grounded, net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos) {
    }

    // Immune to arrows, falling, drowning and lightning.
    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // The checks short-circuit, so super.hurt is reached only when no immunity matches; an
        // immune hit returns false. The arrow test looks at the direct entity, so any
        // AbstractArrow, tridents included, is blocked whoever fired it.
        return !(source.getDirectEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.FALL)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.DROWN)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.LIGHTNING_BOLT)
                && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Volume is 0.15 and pitch is 1.0.
        playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    // After spawning, lifts the entity 5 blocks up if that space is loaded and free.
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // For example, if the mob spawns at Y 100 with its 4-block-tall box, the target box spans
        // Y 105 to 109.
        AABB destination = getBoundingBox().move(0.0, 5.0, 0.0);
        // All four checks must hold: the box is inside the build limits, every chunk under it is
        // loaded, the block at the new feet position is empty, and nothing collides anywhere in
        // the box. If any check fails, the mob stays where it spawned.
        if (destination.minY >= level.getMinBuildHeight() && destination.maxY <= level.getMaxBuildHeight()
                && level.hasChunksAt(net.minecraft.core.BlockPos.containing(destination.minX, destination.minY, destination.minZ),
                        net.minecraft.core.BlockPos.containing(destination.maxX, destination.maxY, destination.maxZ))
                && level.isEmptyBlock(net.minecraft.core.BlockPos.containing(getX(), getY() + 5.0, getZ()))
                && level.noCollision(this, destination)) {
            teleportTo(getX(), getY() + 5.0, getZ());
        }
        // The group data from super is returned unchanged, whether or not the lift happened.
        return result;
    }
}
