/*
 * A water-bound fauna kind that hunts players and blows itself up when its melee goal lands a hit.
 * It swaps in FaunaSwimMoveControl and water-bound navigation, so it paths and steers through
 * water. It replaces the base land goals with a chase, panic and random-swim set and uses cod
 * sounds. Its swim/idle animation depends on being in water or a bubble column, not on moving.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.neoforged.neoforge.common.NeoForgeMod;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;

/** Torpedo fish: hunts players underwater and blows up on contact. */
public final class TorpedoEntity extends FaunaMonsterEntity {
    public TorpedoEntity(final EntityType<? extends TorpedoEntity> type, final Level level) {
        super(type, level, 3);
        // A zero malus lets the pathfinder cross water at no extra cost.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        // Replaces the default land move control before any tick can use it.
        this.moveControl = new FaunaSwimMoveControl(this);
    }

    @Override
    protected String defaultTexture() {
        return "torpedo";
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Adds NeoForge's swim speed attribute, which the shared builder does not set.
        return attributes(1.2D, 6.0D, 0.0D, 1.0D).add(NeoForgeMod.SWIM_SPEED, 1.2D);
    }

    @Override
    protected void registerGoals() {
        // The base goals are not kept, so there is no stroll, no look-around and no retaliation
        // when hurt.
        this.goalSelector.addGoal(1, new FaunaMeleeGoal(this, 1.44D));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this,
                Player.class, false, true));
        // Panic at priority 3 can run only while the chase at priority 1 is idle.
        this.goalSelector.addGoal(3, new PanicGoal(this, 1.2D));
        // Random swimming starts on average about once every 40 ticks when nothing higher is
        // running.
        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1.0D, 40));
    }

    @Override
    protected PathNavigation createNavigation(final Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    /** A torpedo that reaches its target explodes, scaled by its attack damage, and is spent. */
    @Override
    public boolean doHurtTarget(final Entity target) {
        // Returns false on the client and for a torpedo that is no longer alive, so no second
        // blast comes from one that is already spent.
        if (this.level().isClientSide || !this.isAlive()) {
            return false;
        }
        FaunaExplosions.explode(this, 2.0F);
        // Removed straight after the blast; returning true reports the hit as landed.
        this.discard();
        return true;
    }

    @Override
    public boolean checkSpawnObstruction(final LevelReader level) {
        // Needs only free space; the default Mob check also rejects any liquid in the bounding
        // box, which would stop water spawns.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents do not push it.
        return false;
    }

    @Override
    public boolean hurt(final DamageSource source, final float amount) {
        // Drowning damage is ignored, so running out of air never hurts it; all other damage takes
        // the normal path.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected void playStepSound(final BlockPos pos, final BlockState state) {
        // A quiet flop at volume 0.15 when it steps on blocks.
        this.playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // The loop is picked on each frame from contact with water or a bubble column.
        controllers.add(new AnimationController<>(this, "movement", 4,
                (AnimationState<TorpedoEntity> event) -> event.setAndContinue(RawAnimation.begin().thenLoop(this.isInWaterOrBubble() ? "swim" : "idle"))));
    }
}
