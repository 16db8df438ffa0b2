/*
 * Defines the basic Snobol: a passive GeckoLib-animated mob with rabbit sounds, immunity to fall
 * damage, and a synced texture name that is kept in save data. Its goals make it wander and keep
 * away from players and monolith entities. Right-clicking it with TNT or antitoxin replaces it
 * with an explosive Snobol or a Siibol, using SnobolContent's holders and its give helper.
 * Animation runs through two controllers: a looping movement controller, and a trigger-only
 * procedure controller that setAnimation drives and that pauses the movement loop while it plays.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Basic Snobol that hops around, avoids players and monoliths, and can be turned into other Snobol variants. */
public final class SnobolEntity extends PathfinderMob implements GeoEntity {
    /**
     * This synced string reaches clients through texture(), defaults to "texturesnobol" and is
     * saved under "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SnobolEntity.class, EntityDataSerializers.STRING);
    /**
     * This is the per-instance GeckoLib cache that getAnimatableInstanceCache returns.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public SnobolEntity(EntityType<? extends SnobolEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    /**
     * SnobolContent.attributes uses this set: 4 health, 0.3 speed, no armour or attack damage, and
     * a 0.6 step height.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, .3d)
            .add(Attributes.MAX_HEALTH, 4d)
            .add(Attributes.ARMOR, 0d)
            .add(Attributes.ATTACK_DAMAGE, 0d)
            .add(Attributes.FOLLOW_RANGE, 16d)
            .add(Attributes.STEP_HEIGHT, .6d);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default holds until setTexture runs or a loaded tag replaces it.
        builder.define(TEXTURE, "texturesnobol");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /** Triggers one of the procedure controller's animations. */
    public void setAnimation(String animation) {
        // The name must match a triggerable animation declared on the "procedure" controller in
        // registerControllers.
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // A lower priority number wins when two goals need the same controls.
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(3, new FloatGoal(this));
        this.goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5f));
        // The mob avoids monolith-type entities within 6 blocks, using the 1.0 speed modifier and
        // switching to 1.2 when the entity is closer.
        this.goalSelector.addGoal(5, new AvoidEntityGoal<>(this, LivingEntity.class, 6, 1d, 1.2d, entity -> SnobolContent.hasType(entity, "monolith")));
        this.goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Player.class, 6, 1d, 1.2d));
    }

    @Override
    public SoundEvent getAmbientSound() { return SoundEvents.RABBIT_AMBIENT; }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) { this.playSound(SoundEvents.RABBIT_JUMP, .15f, 1f); }
    
    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RABBIT_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.RABBIT_DEATH; }
        
    @Override
    public boolean hurt(DamageSource source, float amount) { return !source.is(DamageTypes.FALL) && super.hurt(source, amount); }

    /** TNT turns the Snobol into an explosive Snobol; antitoxin turns it into a Siibol and returns a corrial flask. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult result = super.mobInteract(player, hand);
        // Standard mob interactions from super take priority, and sneaking skips the conversion.
        if (result.consumesAction() || player.isShiftKeyDown()) return result;
        ItemStack held = player.getItemInHand(hand);
        boolean tnt = held.is(Items.TNT), antitoxin = held.is(SnobolContent.ANTITOXIN.get());
        if (!tnt && !antitoxin) return result;
        // Conversion runs only on the server. The client still returns a success result, so the
        // hand swings without changing anything locally.
        if (level() instanceof ServerLevel server) {
            // One item is used up whatever the player's game mode.
            held.shrink(1);
            if (antitoxin) SnobolContent.give(player, new ItemStack(MaterialContent.items().get("corrial_flask").get()));
            server.playSound(null, blockPosition(), SoundEvents.RABBIT_AMBIENT, SoundSource.NEUTRAL, 1f, 1f);
            // discard removes the mob without drops or experience. The later position reads still
            // work because the object keeps its coordinates.
            discard();
            EntityType<?> replacement = tnt ? SnobolContent.EXPLOSIVE_SNOBOL.get() : SnobolContent.SIIBOL.get();
            // spawn can return null, and in that case the Snobol is gone with nothing in its
            // place. Otherwise the new mob's velocity is zeroed so it stays where it appeared.
            var created = replacement.spawn(server, blockPosition(), MobSpawnType.MOB_SUMMONED);
            if (created != null) {
                created.setDeltaMovement(0, 0, 0);
            }
            // Three poof particles appear at the old position, spread 0.6 on each axis, with speed
            // 0.2.
            server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 3, .6, .6, .6, .2);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key leaves the texture at its default.
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
    }    

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays only triggered animations,
        // blending over 4 ticks.
        AnimationController<SnobolEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
            .triggerableAnim("bounce", RawAnimation.begin().thenPlay("bounce"));
        // The movement controller loops "walk" when the mob is moving or its limb swing is at
        // least 0.15, and "idle" otherwise. For example, a limb swing of 0.1 while standing still
        // gives "idle". It stops while a triggered procedure animation plays.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
            ? PlayState.STOP
            : state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= .15f ? "walk" : "idle"))));
        // The movement lambda captures this same procedure instance, so both controllers have to
        // be built in one call.
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

}
