/*
 * Defines a small water creature whose texture variant is a synced string that is picked at random
 * on spawn, saved as "Texture" and restored from it. It steers with water-bound navigation and a
 * swim move control. Each server tick it counts down a leap cooldown and, when nothing occluding
 * is below it, either leaps out of air or floats up through non-air blocks. While it is not in air
 * it cancels all damage that bypasses neither effects nor resistance. Drowning never hurts it. Two
 * GeckoLib controllers share the work: "movement" loops an idle that depends on water, and it
 * yields whenever "procedure" is playing an animation that was triggered by name.
 */
package com.hp.thermalshockreforged.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PondlerEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced so that clients can read the variant name through texture(). It defaults to
     * "green_pondler" until spawn or load sets it.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            PondlerEntity.class,
            EntityDataSerializers.STRING
    );
    private static final RawAnimation WATER_IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation LAND_IDLE = RawAnimation.begin().thenLoop("landidle");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before the next leap. Only the server changes it. On load it is clamped to
     * 0..300, which covers the whole 80..300 range that baseTick can roll.
     */
    private int jumpCooldown;

    public PondlerEntity(EntityType<? extends PondlerEntity> type, Level level) {
        super(type, level);
        this.xpReward = 2;
        // A zero water malus lets the water-bound navigator plan paths through water at no extra
        // cost.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        this.moveControl = new PassiveSwimMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 1.0D)
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(NeoForgeMod.SWIM_SPEED, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "green_pondler");
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) {
        // Any input other than exactly "orange_pondler", null included, is stored as green.
        // Calling equals on the literal keeps null from throwing.
        entityData.set(TEXTURE, "orange_pondler".equals(texture) ? "orange_pondler" : "green_pondler");
    }

    /**
     * Plays a one-shot animation on the "procedure" controller. Only "jump", "landidle" and "idle"
     * are registered there.
     */
    public void setAnimation(String animation) { triggerAnim("procedure", animation); }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.2D));
        this.goalSelector.addGoal(2, new RandomSwimmingGoal(this, 1.0D, 40));
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            SpawnGroupData group
    ) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // The spawn variant is an even split between orange and green.
        setTexture(random.nextDouble() < 0.5D ? "orange_pondler" : "green_pondler");
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();

        // The cooldown and the forced motion below run only on the server and only for a living
        // entity.
        if (level().isClientSide || !isAlive()) {
            return;
        }

        if (jumpCooldown > 0) {
            jumpCooldown--;
        }

        // Without solid ground below: leap when out of water, otherwise float upward.
        if (jumpCooldown <= 0 && !level().getBlockState(blockPosition().below()).canOcclude()) {
            // An air block at its own position means it is out of water, so it leaps forward along
            // its look direction.
            if (level().getBlockState(blockPosition()).is(Blocks.AIR)) {
                Vec3 look = getLookAngle();
                setDeltaMovement(look.x * 0.2D, 1.0D, look.z * 0.2D);
                // nextDouble() is in [0,1), so the cooldown falls between 80 and 300 ticks. For
                // example, 0.5 gives round(80 + 110) = 190.
                jumpCooldown = (int) Math.round(80.0D + random.nextDouble() * 220.0D);
                setAnimation("jump");
            } else {
                // Inside a non-air block with no occluding support below, this sets an upward
                // speed of 0.5. It repeats every tick while the cooldown is zero, because this
                // branch never resets the cooldown.
                setDeltaMovement(0.0D, 0.5D, 0.0D);
            }
            // Flags the velocity change so that it is sent to clients.
            hasImpulse = true;
        }
    }

    @Override
    protected float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        // Fully resists non-bypassing damage while not in air.
        if (!level().getBlockState(blockPosition()).is(Blocks.AIR)
                && !source.is(DamageTypeTags.BYPASSES_EFFECTS)
                && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            // Records the whole amount as a mob-effect reduction on the current NeoForge damage
            // container. The Math.max keeps a negative input from becoming a negative reduction.
            damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, Math.max(0.0F, damage));
            // The stat is given only for positive damage below the float-limit guard, and only
            // when the attacker is a server player. It counts tenths, so 2.5 damage adds 25.
            if (damage > 0.0F
                    && damage < 3.4028235E37F
                    && source.getEntity() instanceof ServerPlayer player) {
                player.awardStat(Stats.DAMAGE_DEALT_RESISTED, Math.round(damage * 10.0F));
            }
            return 0.0F;
        }
        // In air, or for damage that bypasses effects or resistance, the normal absorption
        // applies.
        return super.getDamageAfterMagicAbsorb(source, damage);
    }

    @Override public SoundEvent getAmbientSound() { return SoundEvents.COD_AMBIENT; }
    @Override protected void playStepSound(BlockPos position, BlockState state) {
        playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.COD_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.COD_DEATH; }

    @Override
    public boolean hurt(DamageSource source, float damage) {
        // A hit taken outside air pushes it flat along its look direction. This runs before the
        // drowning check, so drowning damage still pushes it.
        if (!level().getBlockState(blockPosition()).is(Blocks.AIR)) {
            Vec3 look = getLookAngle();
            setDeltaMovement(look.x, 0.0D, look.z);
            hasImpulse = true;
        }
        // Drowning damage is rejected outright. Every other source goes to the normal handling.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, damage);
    }

    @Override public boolean checkSpawnObstruction(LevelReader level) { return level.isUnobstructed(this); }
    /**
     * Fluid currents do not move it.
     */
    @Override public boolean isPushedByFluid() { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putInt("PondlerJumpCooldown", jumpCooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key keeps whatever variant was already set.
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        // A missing key reads as 0, so a leap can happen on the first tick after loading.
        jumpCooldown = Math.max(0, Math.min(300, tag.getInt("PondlerJumpCooldown")));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays only animations triggered
        // through setAnimation, blending over 4 ticks.
        AnimationController<PondlerEntity> procedure = new AnimationController<>(
                this,
                "procedure",
                4,
                state -> PlayState.STOP
        )
                .triggerableAnim("jump", RawAnimation.begin().thenPlay("jump"))
                .triggerableAnim("landidle", RawAnimation.begin().thenPlay("landidle"))
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));

        // Loops "idle" in water or a bubble column and "landidle" elsewhere. It stops while a
        // triggered animation plays so the two do not fight.
        controllers.add(new AnimationController<>(
                this,
                "movement",
                4,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(isInWaterOrBubble() ? WATER_IDLE : LAND_IDLE)
        ));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
