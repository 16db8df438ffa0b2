/*
 * A small timid monster that wanders, floats in water and flees from players, ProboskerEntity and
 * infestation mobs picked out by type name, and that a player can eat by interacting with it. The
 * texture name is synced to clients, saved with the entity and chosen at spawn from three
 * variants. It takes no fall damage and gives no experience. GeckoLib animations come from two
 * controllers: "movement" picks walk or idle from motion and stands down while a clip triggered on
 * "procedure" is playing.
 */
package com.hp.thermalshockreforged.entity.infestation;

import com.hp.thermalshockreforged.entity.ProboskerEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class LouseEntity extends Monster implements GeoEntity {
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(LouseEntity.class,
			EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public LouseEntity(EntityType<? extends LouseEntity> type, Level level) {
		super(type, level);
		// Gives no experience on death.
		xpReward = 0;
	}

	/**
	 * With 1 health, any hit it accepts kills it; step height 1.0 lets it climb full blocks.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.MAX_HEALTH, 1.0)
				.add(Attributes.ARMOR, 0.0)
				.add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.STEP_HEIGHT, 1.0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "ash_louse");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		triggerAnim("procedure", animation);
	}

	/**
	 * Lower numbers win when goals compete for the same controls.
	 */
	@Override
	protected void registerGoals() {
		goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
		goalSelector.addGoal(2, new RandomLookAroundGoal(this));
		goalSelector.addGoal(3, new FloatGoal(this));
		// Flees a player within 6 blocks at walk speed 1.0, and at 1.2 once the player is closer
		// than 7 blocks.
		goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0, 1.2));
		goalSelector.addGoal(5, new AvoidEntityGoal<>(this, ProboskerEntity.class, 6.0F, 1.0, 1.0));
		// Matches any LivingEntity whose type passes InfestationEntities.hasType for the given
		// name.
		goalSelector.addGoal(6, new AvoidEntityGoal<>(this,
				LivingEntity.class,
				6.0F,
				1.0,
				1.0,
				entity -> InfestationEntities.hasType(entity, "razorwing")));
		goalSelector.addGoal(7, new AvoidEntityGoal<>(this,
				LivingEntity.class,
				6.0F,
				1.0,
				1.2,
				entity -> InfestationEntities.hasType(entity, "monolith")));
		// A squall is avoided from twice as far as the other threats, 12 blocks.
		goalSelector.addGoal(8, new AvoidEntityGoal<>(this,
				LivingEntity.class,
				12.0F,
				1.0,
				1.2,
				entity -> InfestationEntities.hasType(entity, "squall")));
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
	public boolean hurt(DamageSource source, float amount) {
		// Fall damage is refused before the normal damage handling runs.
		return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
			DifficultyInstance difficulty,
			MobSpawnType reason,
			SpawnGroupData group) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
		// Odds: 0.6 × 0.6 = 36% cobalt, 0.6 × 0.4 = 24% ruby, and the remaining 40% keep the
		// default "ash_louse".
		if (random.nextDouble() < 0.6) {
			setTexture(random.nextDouble() < 0.6 ? "cobalt_louse" : "ruby_louse");
		}
		return result;
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Any interaction the parent class handles takes priority; eating only happens when it did
		// nothing.
		InteractionResult result = super.mobInteract(player, hand);
		if (result.consumesAction()) {
			return result;
		}
		if (!level().isClientSide) {
			// Server-side only; discard removes the louse without death drops, and the player
			// gains one food point.
			discard();
			level().playSound(null,
					blockPosition(),
					SoundEvents.GENERIC_EAT,
					SoundSource.PLAYERS,
					1.0F,
					1.0F);
			player.getFoodData().setFoodLevel(player.getFoodData().getFoodLevel() + 1);
		}
		// Reports success on both sides so the client shows the interaction as handled.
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
		if (tag.contains("Texture")) {
			setTexture(tag.getString("Texture"));
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Transition length 0, so triggered clips start without blending.
		AnimationController<LouseEntity> procedure = new AnimationController<>(
				this,
				"procedure",
				0,
				state -> PlayState.STOP)
						.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
						.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
		// A limb swing of 0.15 or more counts as walking even if isMoving is false; below that,
		// "idle" loops.
		controllers.add(new AnimationController<>(this, "movement", 0, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP
				: state.setAndContinue(RawAnimation.begin()
						.thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F
								? "walk"
								: "idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
