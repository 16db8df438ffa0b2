/*
 * Defines a tamable land creature whose colour is a synced boolean, shown as the texture name
 * "purple_probosker" or "blue_probosker". Its goals have it sit on command, wander, follow raw
 * crystal koi, defend its owner, hunt two of the mod's entity types and flee a third. In
 * mobInteract, food given to an untamed one may tame it, food from the owner heals it, and any
 * other owner interaction toggles sitting. Sitting is mirrored into the shift-key flag. baseTick
 * reads that flag to add or remove a speed modifier that pins movement at zero. Loading restores
 * both the colour and that flag so the lock comes back after a reload.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.EventHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ProboskerEntity extends TamableAnimal implements GeoEntity {
    /**
     * When false, the texture name is blue.
     */
    private static final EntityDataAccessor<Boolean> PURPLE = SynchedEntityData.defineId(
            ProboskerEntity.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * A fixed id lets baseTick test for the speed lock every tick and add it at most once.
     */
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "probosker_movement_lock"
    );
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation SIT = RawAnimation.begin().thenLoop("sit");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public ProboskerEntity(EntityType<? extends ProboskerEntity> type, Level level) {
        super(type, level);
        this.xpReward = 1;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.MAX_HEALTH, 32.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PURPLE, false);
    }

    public String texture() {
        return entityData.get(PURPLE) ? "purple_probosker" : "blue_probosker";
    }

    public void setPurple(boolean purple) {
        entityData.set(PURPLE, purple);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(
                2,
                new TemptGoal(this, 1.3D, Ingredient.of(MaterialContent.items().get("raw_crystal_koi").get()), false)
        );
        // Target goals sit in a separate selector from the movement goals. The MeleeAttackGoal at
        // priority 9 is what acts on the targets these goals choose.
        this.targetSelector.addGoal(3, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(4, new OwnerHurtTargetGoal(this));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(6, new FloatGoal(this));
        // Targets only the mod's "infestophage_seed" entities. The 10 is the random check interval
        // passed to the goal.
        this.targetSelector.addGoal(7, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                10,
                false,
                false,
                entity -> hasType(entity, "infestophage_seed")
        ));
        this.targetSelector.addGoal(8, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                10,
                false,
                false,
                entity -> hasType(entity, "louse")
        ));
        this.goalSelector.addGoal(9, new MeleeAttackGoal(this, 1.6D, false));
        // Flees "monolith" entities within 6 blocks, at 1.0 speed far off and 1.2 speed nearby.
        this.goalSelector.addGoal(10, new AvoidEntityGoal<>(
                this,
                LivingEntity.class,
                6.0F,
                1.0D,
                1.2D,
                entity -> hasType(entity, "monolith")
        ));
    }

    /**
     * Compares the registry key of the entity type. A type from another namespace never matches,
     * even if its path is the same.
     */
    private static boolean hasType(LivingEntity entity, String path) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id.getNamespace().equals("thermal_shock_reforged") && id.getPath().equals(path);
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        // Uses squared distance between positions, so a target must be within 1 block. This
        // replaces the usual hitbox-based reach.
        return distanceToSqr(entity) <= 1.0D;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Cod and salmon count as food, plus four raw items from the mod. Every other item is
        // rejected.
        if (stack.is(Items.COD) || stack.is(Items.SALMON)) {
            return true;
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!id.getNamespace().equals("thermal_shock_reforged")) {
            return false;
        }

        return switch (id.getPath()) {
            case "raw_sentrapede", "raw_crystal_koi", "raw_chromefish", "raw_pondler" -> true;
            default -> false;
        };
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Spawn eggs go straight to the base handling, before any taming or sitting logic.
        if (stack.getItem() instanceof SpawnEggItem) {
            return super.mobInteract(player, hand);
        }

        // The client only predicts: it returns CONSUME for the owner or for food so the hand
        // swings. The server makes the real decision below.
        if (level().isClientSide) {
            return isOwnedBy(player) || isFood(stack)
                    ? InteractionResult.CONSUME
                    : InteractionResult.PASS;
        }

        if (!isTame() && isFood(stack)) {
            usePlayerItem(player, hand, stack);
            // The item is used up on every attempt, and each attempt succeeds with a 1 in 3
            // chance. The NeoForge hook returns true to cancel, so taming happens only when no
            // listener vetoes it. The creature is made persistent even when taming fails.
            if (random.nextInt(3) == 0 && !EventHooks.onAnimalTame(this, player)) {
                tame(player);
                level().broadcastEntityEvent(this, EntityEvent.TAMING_SUCCEEDED);
            } else {
                level().broadcastEntityEvent(this, EntityEvent.TAMING_FAILED);
            }
            this.setPersistenceRequired();
            return InteractionResult.SUCCESS;
        }

        // A creature tamed by another player ignores this player.
        if (isTame() && !isOwnedBy(player)) {
            return InteractionResult.PASS;
        }

        // Healing equals the food's nutrition, or 4 if the stack has no food component. At full
        // health the food falls through to the base interaction instead.
        if (isOwnedBy(player) && isFood(stack) && getHealth() < getMaxHealth()) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            float healing = food == null ? 4.0F : food.nutrition();
            usePlayerItem(player, hand, stack);
            heal(healing);
            return InteractionResult.SUCCESS;
        }

        // When the base interaction uses the action, for example for breeding, the creature is
        // also made persistent.
        InteractionResult result = super.mobInteract(player, hand);
        if (result.consumesAction()) {
            this.setPersistenceRequired();
            return result;
        }

        // Owner interaction without food toggles sitting.
        if (isOwnedBy(player) && !isFood(stack)) {
            // Toggles the sit order and copies it into the shift-key flag and the sitting pose.
            // The shift-key flag is what baseTick uses to lock movement.
            setOrderedToSit(!isOrderedToSit());
            setShiftKeyDown(isOrderedToSit());
            setInSittingPose(isOrderedToSit());
            this.navigation.stop();
            // Stops the current path and clears the target so that a creature told to sit does not
            // keep chasing.
            setTarget(null);
            level().playSound(
                    null,
                    blockPosition(),
                    isOrderedToSit() ? SoundEvents.PUFFER_FISH_BLOW_OUT : SoundEvents.PUFFER_FISH_BLOW_UP,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return InteractionResult.SUCCESS;
        }

        return result;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            SpawnGroupData group
    ) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // On spawn there is a 40% chance of purple.
        setPurple(random.nextDouble() < 0.4D);
        return result;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) {
        // The child gets its own finalizeSpawn, so its colour is rolled fresh rather than taken
        // from its parents. When create returns null, no offspring is produced.
        ProboskerEntity child = ModEntities.PROBOSKER.get().create(level);
        if (child != null) {
            child.finalizeSpawn(level, level.getCurrentDifficultyAt(child.blockPosition()), MobSpawnType.BREEDING, null);
        }
        return child;
    }

    @Override
    public boolean hurt(DamageSource source, float damage) {
        // Drowning damage is ignored. Every other source goes to the normal handling.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, damage);
    }

    @Override public SoundEvent getAmbientSound() { return SoundEvents.PUFFER_FISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PUFFER_FISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PUFFER_FISH_DEATH; }
    @Override protected void playStepSound(BlockPos position, BlockState state) {
        playSound(SoundEvents.WOLF_STEP, 0.15F, 1.0F);
    }
    @Override public void aiStep() {
        super.aiStep();
        // Advances the attack swing progress each AI step so that melee swings animate.
        updateSwingTime();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (level().isClientSide()) {
            return;
        }

        // Only the server manages the lock. It is skipped if the entity has no movement-speed
        // attribute.
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) {
            return;
        }

        // While sneaking (sitting), movement speed is reduced to zero.
        if (isShiftKeyDown()) {
            if (!speed.hasModifier(MOVEMENT_LOCK)) {
                // An ADD_MULTIPLIED_TOTAL of -1 multiplies the final value by 0, so 0.25 speed
                // becomes 0. Being transient, it is not saved. The load path rebuilds it through
                // the shift-key flag.
                speed.addTransientModifier(new AttributeModifier(
                        MOVEMENT_LOCK,
                        -1.0D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                ));
            }
        } else {
            // Removed on any tick when the creature is not sneaking, which restores normal speed
            // once it stands.
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as an empty string, and that or any name other than purple loads as
        // blue.
        setPurple(tag.getString("Texture").equals("purple_probosker"));
        // Restores the shift-key flag from the saved sit order so baseTick reapplies the speed
        // lock after loading.
        setShiftKeyDown(isOrderedToSit());
    }

    public void setAnimation(String animation) { triggerAnim("procedure", animation); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<ProboskerEntity> procedure = new AnimationController<>(
                this,
                "procedure",
                4,
                state -> PlayState.STOP
        );
        // Registers six one-shot animations, each playable by name through setAnimation.
        for (String animation : new String[]{"sit", "idle", "walk", "swim", "swim2", "swim3"}) {
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        }

        // Plays WALK while moving or while the limb swing is at least 0.15. Otherwise it plays SIT
        // in the sitting pose, else IDLE. It yields to any triggered animation on "procedure".
        controllers.add(new AnimationController<>(
                this,
                "movement",
                4,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(
                        state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F
                                ? WALK
                                : isInSittingPose() ? SIT : IDLE
                )
        ));
        controllers.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
