/*
 * Shared base for hostile GeckoLib fauna. Subclasses supply a default texture name, an experience
 * reward and attribute values through attributes(...). They inherit a chase-and-wander goal set
 * and a walk/idle animation loop. The texture name is held in synched data so clients see it,
 * saved under "Texture" and restored from it when present. defineSynchedData runs inside the
 * entity constructor, so defaultTexture is called before subclass fields are set and must not rely
 * on them.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Hostile GeckoLib fauna that keeps its texture in synched data and saves it; each kind sets its texture,
 * experience and stats. Unless a kind says otherwise, it walks up to players and bites them.
 */
public abstract class FaunaMonsterEntity extends Monster implements GeoEntity {
    /**
     * Registered against this class, so every subclass uses the same data slot for its texture.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(FaunaMonsterEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Package-private, so only kinds in this package can extend it; the reward is set after super,
     * which replaces the Monster default of 5.
     */
    FaunaMonsterEntity(final EntityType<? extends FaunaMonsterEntity> type, final Level level, final int experience) {
        super(type, level);
        this.xpReward = experience;
    }

    /** The texture a new one starts with; read while the entity is being built. */
    protected abstract String defaultTexture();

    /**
     * Every kind gets a follow range of 16 blocks and a step height of 0.6, which lets it walk
     * onto slabs but not onto full blocks.
     */
    static AttributeSupplier.Builder attributes(final double speed, final double health, final double armor,
            final double damage) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Seeds the slot with the subclass default; a loaded save may replace it later in
        // readAdditionalSaveData.
        builder.define(TEXTURE, this.defaultTexture());
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(final String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FaunaMeleeGoal(this, -1.0D));
        // Targets players without needing line of sight (mustSee false), but only those it can
        // path to (mustReach true).
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        // Also turns on whatever hurts it; the player goal at priority 2 wins when both apply.
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always written, even when the texture equals the default.
        tag.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A save without the key keeps the default set in defineSynchedData.
        if (tag.contains("Texture")) {
            this.setTexture(tag.getString("Texture"));
        }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // A 4-tick transition blends walk and idle; the loop is chosen on each frame from whether
        // the entity is moving.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() ? "walk" : "idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
