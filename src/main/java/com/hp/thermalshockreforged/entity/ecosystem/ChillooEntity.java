/*
 * Defines a GeckoLib-animated ambient creature with a synced texture name, a stroll, tempt and
 * leaf-removal AI, and a rider seat. The texture string is a piece of synced entity data that both
 * the NBT save and load read and write. Two animation controllers share the model: a procedure
 * controller that plays only animations fired through setAnimation, and a movement controller that
 * loops walk or idle but yields whenever a triggered animation is playing.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RemoveBlockGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ChillooEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Texture key kept in synced entity data so the client renderer sees the same value the server
	 * sets or loads.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ChillooEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public ChillooEntity(EntityType<? extends ChillooEntity> type, Level level) {
		super(type, level);
		xpReward = 6;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.MAX_HEALTH, 20.0D).add(Attributes.ARMOR, 2.0D)
			.add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.STEP_HEIGHT, 0.6D)
			.add(Attributes.ATTACK_KNOCKBACK, 0.6D);
	}

	@Override protected void defineSynchedData(SynchedEntityData.Builder data) {
		super.defineSynchedData(data);
		// Default texture name, kept when no saved tag overrides it.
		data.define(TEXTURE, "chilloo");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	/**
	 * Only names registered on the procedure controller, "idle" or "walk", have an animation to
	 * play.
	 */
	public void setAnimation(String animation) {
		triggerAnim("procedure", animation);
	}

	/**
	 * Lower priority numbers win when goals compete for the same control flags.
	 */
	@Override protected void registerGoals() {
		goalSelector.addGoal(1, new RandomStrollGoal(this, 0.7D));
		// Seeks out and breaks dull leaves blocks at speed 1.0, searching up to 3 blocks
		// vertically.
		goalSelector.addGoal(2, new RemoveBlockGoal(TerrainContent.DULL_LEAVES.get(), this, 1.0D, 3));
		goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		// Follows a player holding dull leaves; the false flag means a sudden player move does not
		// scare it off.
		goalSelector.addGoal(4, new TemptGoal(
			this, 1.0D, Ingredient.of(TerrainContent.DULL_LEAVES.get()), false
		));
	}

	@Override protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
		// Seat height is taken from the current dimensions: at the registered height of 1.3 it is
		// 1.3 × 0.75 + 0.4 = 1.375 blocks.
		return new Vec3(0.0D, dimensions.height() * 0.75D + 0.4D, 0.0D);
	}

	@Override public void aiStep() {
		super.aiStep();
		// Advances the arm-swing counter each tick so swing progress, and anything that reads it,
		// moves forward.
		updateSwingTime();
	}

	@Override public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", texture());
	}

	@Override public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Older saves without the key keep the default "chilloo" instead of getting an empty
		// string.
		if (tag.contains("Texture")) {
			setTexture(tag.getString("Texture"));
		}
	}

	@Override public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Its predicate always returns STOP, so this controller plays nothing on its own and only
		// runs animations fired by name, blending over 4 ticks.
		AnimationController<ChillooEntity> procedure = new AnimationController<>(
			this, "procedure", 4, state -> PlayState.STOP
		).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
			.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
		data.add(
			new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(
					state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"
				)))
		);
		data.add(procedure);
	}

	@Override public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
