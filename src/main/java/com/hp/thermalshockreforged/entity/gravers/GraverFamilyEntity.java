/*
 * Shared base for five graver mob variants, picked by runtime subclass through variant(), which
 * then indexes goal choices, animation clips, sounds and config arrays. registerGoals builds one
 * AI table whose speeds, priorities and extra goals differ per variant. Attributes start from the
 * createAttributes defaults at registration. On the server, applyConfiguration overwrites them
 * once from GraverConfig; onAddedToLevel and every tick call it until it succeeds. Loading from
 * save sets loaded and clears attributesApplied, so config values are applied again while the
 * saved health is kept within the new maximum.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public abstract class GraverFamilyEntity extends AnimatedMonsterEntity {
    /**
     * Set once config values are written; cleared by readAdditionalSaveData so a loaded mob gets
     * them again.
     */
    private boolean attributesApplied;
    /**
     * True once this mob has been read from save; chooses between keeping current health and
     * refilling it.
     */
    private boolean loaded;

    protected GraverFamilyEntity(EntityType<? extends GraverFamilyEntity> type, Level level, String texture,
            int experience) {
        super(type, level, texture, experience);
    }

    /** Variant index used for config lookups and per-variant behaviour. */
    public final int variant() {
        // Any subclass not listed, including the plain graver, falls through to 0, so arrays
        // indexed by this value need five entries, 0 to 4.
        return this instanceof NeonLimeGraverEntity ? 1
                : this instanceof AssimilatorEntity ? 2
                : this instanceof AssimilatedGraverEntity ? 3
                : this instanceof RazoraptorEntity ? 4 : 0;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        int kind = variant();
        // Chase speed is 1.7 for variant 0, 1.2 for variant 4 and 2.0 otherwise; the override
        // routes the reach test through isWithinMeleeAttackRange so the variant 4 reach applies to
        // this goal too.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, kind == 0 ? 1.7 : kind == 4 ? 1.2 : 2.0, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && GraverFamilyEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        HurtByTargetGoal hurtBy = new HurtByTargetGoal(this);
        // Every variant except 4 also alerts nearby mobs of its own type when hurt.
        targetSelector.addGoal(2, kind == 4 ? hurtBy : hurtBy.setAlertOthers());
        // Only variant 2 leaps, so its later goals sit one priority lower: 4, 5, 6 and 8 instead
        // of 3, 4, 5 and 6.
        if (kind == 2) goalSelector.addGoal(3, new LeapAtTargetGoal(this, 0.5F));
        goalSelector.addGoal(kind == 2 ? 4 : 3,
                new RandomStrollGoal(this, kind == 1 || kind == 4 ? 1.0 : kind == 3 ? 0.9 : 0.8));
        goalSelector.addGoal(kind == 2 ? 5 : 4, new RandomLookAroundGoal(this));
        // The last argument is the line-of-sight requirement, switched off only for variant 4.
        targetSelector.addGoal(kind == 2 ? 6 : 5,
                new NearestAttackableTargetGoal<>(this, Player.class, kind != 4));
        if (kind == 2) {
            // Variant 2 also hunts GraverEntity mobs.
            targetSelector.addGoal(7, new NearestAttackableTargetGoal<>(this, GraverEntity.class, true));
        }
        if (kind == 0 || kind == 2 || kind == 3) {
            // Variants 0, 2 and 3 flee monoliths, variant 2 from 24 blocks and the others from 6,
            // at speed 1.0 when walking and 1.2 when sprinting.
            goalSelector.addGoal(kind == 2 ? 8 : 6,
                    new AvoidEntityGoal<>(this, MonolithEntity.class, kind == 2 ? 24.0F : 6.0F, 1.0, 1.2));
        }
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distances. Variant 4 gets a fixed 9, which is a 3-block reach. The
        // others use their own width squared plus the target's width: two mobs 0.6 wide give 0.36
        // + 0.6 = 0.96, just under one block.
        double range = variant() == 4 ? 9.0D : getBbWidth() * getBbWidth() + target.getBbWidth();
        return distanceToSqr(target) <= range;
    }

    @Override
    protected List<String> procedureAnimations() {
        int kind = variant();
        // Each name is used both as the trigger key and as the clip it plays.
        return switch (kind) {
            case 1 -> List.of("idle", "walk");
            case 2 -> List.of("idle", "walk", "bounce");
            case 3 -> List.of("idle", "walk", "run", "walk2");
            case 4 -> List.of("idle", "walk", "run", "attack", "hold");
            default -> List.of("idle", "walk", "walk2", "hurt", "death");
        };
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays only triggered clips; its own state handler returns STOP otherwise.
        AnimationController<GraverFamilyEntity> procedure = new AnimationController<>(this, "procedure", 4,
                state -> PlayState.STOP);
        for (String animation : procedureAnimations()) {
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        }
        controllers.add(new AnimationController<GraverFamilyEntity>(this, "movement", 4, state -> {
            // While a triggered clip runs the movement controller yields, so the two controllers
            // never animate at once.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // A limb swing of at least 0.15 counts as moving even when the state reports no
            // movement.
            boolean moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F;
            int kind = variant();
            // Variant 1 only switches between walk and idle.
            if (kind == 1) return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "walk" : "idle"));
            // Calm movement is checked before the death cases, so a dying mob that is still moving
            // and not aggressive keeps walking.
            if (!isAggressive() && moving) return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            if (kind == 0 && isDeadOrDying()) return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            if (kind == 2 && isDeadOrDying()) return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            // Aggressive movement picks walk2 for variant 0, walk for 2, and run for 3 and 4; any
            // other case idles.
            String clip = isAggressive() && state.isMoving()
                    ? kind == 0 ? "walk2" : kind == 2 ? "walk" : "run" : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(clip));
        }));
        controllers.add(procedure);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Variants 2 and 4 make no idle sound; the rest use skeleton sounds.
        return variant() == 2 || variant() == 4 ? null : SoundEvents.SKELETON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Variants 0 and 1 use the mod's bone_hit sound, looked up by id on each hurt.
        return variant() == 2 || variant() == 4 ? super.getHurtSound(source)
                : variant() == 3 ? SoundEvents.SKELETON_HURT
                : BuiltInRegistries.SOUND_EVENT.get(GraverContent.id("bone_hit"));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return variant() == 2 || variant() == 4 ? super.getDeathSound() : SoundEvents.SKELETON_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // Bone variants step quietly at volume 0.15; variants 2 and 4 keep the default step.
        if (variant() == 2 || variant() == 4) super.playStepSound(pos, state);
        else playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
    }

    private void applyConfiguration() {
        // Never runs on the client; until the config spec is loaded it returns early, and tick
        // keeps retrying it.
        if (level().isClientSide || attributesApplied || !GraverConfig.SPEC.isLoaded()) {
            return;
        }
        int kind = variant();
        // Health is captured before the new maximum is set.
        float retainedHealth = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(GraverConfig.HEALTH[kind].get());
        getAttribute(Attributes.ARMOR).setBaseValue(GraverConfig.ARMOR[kind].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(GraverConfig.DAMAGE[kind].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(GraverConfig.SPEED[kind].get());
        // A loaded mob keeps its health up to the new maximum: 30 with a new maximum of 20 becomes
        // 20. A new spawn starts at full health.
        setHealth(loaded ? Math.min(retainedHealth, getMaxHealth()) : getMaxHealth());
        if (kind == 1) {
            // Only variant 1 takes its experience reward from config; the others keep the value
            // given at construction.
            xpReward = GraverConfig.RARE_EXPERIENCE.get();
        }
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Applies config as soon as the mob joins a world, before its first tick.
        applyConfiguration();
    }

    @Override
    public void tick() {
        // Called before the parent tick so the config values are already in place for that tick.
        applyConfiguration();
        super.tick();
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Set before the parent reads the saved data so applyConfiguration treats this mob as
        // loaded. Clearing attributesApplied afterwards lets config replace any saved attribute
        // bases.
        loaded = true;
        super.readAdditionalSaveData(tag);
        attributesApplied = false;
    }

    /**
     * Registration defaults for variant index kind; health, armor, damage and speed are replaced
     * from server config later, and variant 4 gets a full-block step height.
     */
    public static AttributeSupplier.Builder createAttributes(int kind) {
        AttributeSupplier.Builder builder = createMobAttributes()
                .add(Attributes.MAX_HEALTH, GraverConfig.DEFAULT_HEALTH[kind])
                .add(Attributes.ARMOR, GraverConfig.DEFAULT_ARMOR[kind])
                .add(Attributes.ATTACK_DAMAGE, GraverConfig.DEFAULT_DAMAGE[kind])
                .add(Attributes.MOVEMENT_SPEED, GraverConfig.DEFAULT_SPEED[kind])
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.STEP_HEIGHT, kind == 4 ? 1.0D : 0.6D);
        // Variants 3 and 4 get knockback resistance 0.2 and attack knockback of 0.2 and 0.5
        // respectively.
        if (kind >= 3) {
            builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.2D)
                    .add(Attributes.ATTACK_KNOCKBACK, kind == 3 ? 0.2D : 0.5D);
        }
        return builder;
    }
}
