/*
 * Defines a tameable, rideable mob in one plain variant and two armored variants, told apart only
 * by entity type through armored(). Each instance carries a texture name in synced data that is
 * saved and loaded under the "Texture" key. Interaction runs through mobInteract, which first
 * applies feeding, healing and taming and then, for the plain variant, lets the owner holding ruby
 * or bloodstone armor in the main hand swap the mob for an armored one via convertArmor. Armored
 * variants can be mounted, and a living rider steers them with forward input only.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.List;
import java.util.Set;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class RazorwingEntity extends TamableAnimal implements GeoEntity {
    /**
     * Holds the texture name shared with clients; each armored type gets its own name from
     * defaultTexture, while the plain type keeps the name defined in defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RazorwingEntity.class, EntityDataSerializers.STRING);
    /**
     * Item paths accepted as food only by the plain variant, and only when the item id is in the
     * thermal_shock_reforged namespace.
     */
    private static final Set<String> FOODS = Set.of("raw_crystal_koi", "raw_sentrapede", "raw_chromefish", "raw_pondler");
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set while convertArmor runs and left true once this entity is removed, so later clicks on
     * the discarded entity return SUCCESS without doing anything.
     */
    private boolean converting;

    public RazorwingEntity(EntityType<? extends RazorwingEntity> type, Level level) {
        super(type, level);
        xpReward = 3;
        setTexture(defaultTexture());
        // Armored variants never despawn, from the moment they are created.
        if (armored()) setPersistenceRequired();
    }

    /**
     * True for every type other than the plain razorwing, so both armored types count.
     */
    public boolean armored() { return getType() != HuntersContent.RAZORWING.get(); }

    public String defaultTexture() {
        if (getType() == HuntersContent.RUBY_ARMOURED_RAZORWING.get()) return "texturerazorwingrubyarmor";
        if (getType() == HuntersContent.BLOOD_ARMOURED_RAZORWING.get()) return "texturerazorwingbloodarmor";
        return "texturerazorwing";
    }

    /**
     * Armored values must match the base values convertArmor sets by hand: speed 0.35 instead of
     * 0.3, armor 10 instead of 4, and a knockback resistance of 0.1 that only armored variants
     * register.
     */
    public static AttributeSupplier.Builder createAttributes(boolean armored) {
        AttributeSupplier.Builder builder = Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, armored ? 0.35D : 0.3D)
            .add(Attributes.MAX_HEALTH, 14D)
            .add(Attributes.ARMOR, armored ? 10D : 4D)
            .add(Attributes.ATTACK_DAMAGE, 2D)
            .add(Attributes.FOLLOW_RANGE, 16D)
            .add(Attributes.STEP_HEIGHT, 1D);
        if (armored) builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.1D);
        return builder;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(TEXTURE, "texturerazorwing");
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String value) { entityData.set(TEXTURE, value); }

    @Override protected void registerGoals() {
        goalSelector.addGoal(1, new RandomStrollGoal(this, 1D));
        goalSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
        targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
        // Plain variants flee any living entity whose registry id is exactly
        // "thermal_shock_reforged:monolith", within 6 blocks, at walk speed 1.0 and sprint speed
        // 1.2.
        if (!armored()) goalSelector.addGoal(4, new AvoidEntityGoal<>(this, LivingEntity.class, entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals("thermal_shock_reforged:monolith"), 6F, 1D, 1.2D, entity -> true));
        // Armored variants have no avoid goal, so the look and float goals move up one priority
        // slot.
        goalSelector.addGoal(armored() ? 4 : 5, new RandomLookAroundGoal(this));
        goalSelector.addGoal(armored() ? 5 : 6, new FloatGoal(this));
    }

    /**
     * Armored variants accept only cod. For the plain variant,
     * "thermal_shock_reforged:raw_pondler" matches, but an item with the same path in another
     * namespace does not.
     */
    public boolean isFood(ItemStack stack) {
        if (armored()) return stack.is(Items.COD);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return stack.is(Items.COD) || stack.is(Items.SALMON) || id.getNamespace().equals("thermal_shock_reforged") && FOODS.contains(id.getPath());
    }

    private InteractionResult animalInteraction(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Spawn eggs go straight to the parent handler, so feeding and taming rules never apply to
        // them.
        if (stack.getItem() instanceof SpawnEggItem) return super.mobInteract(player, hand);
        // The client only predicts the result: CONSUME for the owner or for food, PASS otherwise.
        // The server does the real work.
        if (level().isClientSide) return isOwnedBy(player) || isFood(stack) ? InteractionResult.CONSUME : InteractionResult.PASS;
        if (isTame()) {
            // Tamed by someone else: the click is consumed but nothing happens.
            if (!isOwnedBy(player)) return InteractionResult.SUCCESS;
            if (isFood(stack) && getHealth() < getMaxHealth()) {
                FoodProperties food = stack.get(DataComponents.FOOD);
                usePlayerItem(player, hand, stack);
                // Heals by the item's nutrition, or by 4 when the stack has no food component.
                heal(food == null ? 4F : food.nutrition());
                return InteractionResult.SUCCESS;
            }
            return super.mobInteract(player, hand);
        }
        if (isFood(stack)) {
            usePlayerItem(player, hand, stack);
            // One chance in three per feeding. onAnimalTame returns true when the taming is
            // cancelled, so taming only happens when it is not. The food is used up either way.
            if (random.nextInt(3) == 0 && !EventHooks.onAnimalTame(this, player)) { tame(player); level().broadcastEntityEvent(this, EntityEvent.TAMING_SUCCEEDED); }
            else level().broadcastEntityEvent(this, EntityEvent.TAMING_FAILED);
            // Any feeding attempt on a wild mob makes it persistent, whether taming worked or not.
            setPersistenceRequired();
            return InteractionResult.SUCCESS;
        }
        InteractionResult result = super.mobInteract(player, hand);
        if (result.consumesAction()) setPersistenceRequired();
        return result;
    }

    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (converting || isRemoved()) return InteractionResult.SUCCESS;
        // animalInteraction runs first, so any feeding or taming happens before the armor check
        // below replaces the result.
        InteractionResult result = animalInteraction(player, hand);
        if (!armored()) {
            ItemStack armor = player.getMainHandItem();
            // The armor is always read from the main hand, whichever hand triggered the
            // interaction.
            EntityType<RazorwingEntity> next = armor.is(MaterialContent.items().get("ruby_razorwing_armor").get())
                ? HuntersContent.RUBY_ARMOURED_RAZORWING.get()
                : armor.is(MaterialContent.items().get("bloodstone_razorwing_armor").get()) ? HuntersContent.BLOOD_ARMOURED_RAZORWING.get() : null;
            if (next != null && isOwnedBy(player) && isAlive()) {
                // The client reports SUCCESS without converting. Only the server runs
                // convertArmor.
                if (level().isClientSide) return InteractionResult.SUCCESS;
                return convertArmor(player, armor, next) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
            }
        } else if (!level().isClientSide && (!isTame() || isOwnedBy(player))) player.startRiding(this);
        return result;
    }

    // Replaces this entity with an armored variant, carrying over its saved state and passengers.
    private boolean convertArmor(Player player, ItemStack armor, EntityType<RazorwingEntity> type) {
        // Fails at once off the server, during a conversion already in progress, or when the armor
        // stack is empty.
        if (!(level() instanceof ServerLevel level) || converting || armor.isEmpty()) return false;
        converting = true;
        RazorwingEntity replacement = null;
        try {
            replacement = type.create(level);
            if (replacement == null) {
                ThermalShockReforged.LOGGER.debug("Razorwing armor conversion failed to create replacement: source={}", getUUID());
                return false;
            }
            // Spawn setup runs before load so that the copied state overwrites any spawn defaults.
            replacement.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPosition()), MobSpawnType.CONVERSION, null);
            CompoundTag state = saveWithoutId(new CompoundTag());
            // UUID is dropped so the replacement keeps its own id while this entity still exists;
            // passengers are moved separately below; the texture is dropped so the new type's
            // default applies.
            state.remove("UUID"); state.remove("Passengers"); state.remove("Texture");
            // The loaded state carries the plain variant's saved attribute base values, which is
            // why the next lines write the armored values again.
            replacement.load(state);
            replacement.setTexture(replacement.defaultTexture());
            replacement.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.35D);
            replacement.getAttribute(Attributes.ARMOR).setBaseValue(10D);
            replacement.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.1D);
            // Caps the copied health at the replacement's maximum health.
            replacement.setHealth(Math.min(getHealth(), replacement.getMaxHealth()));
            replacement.setPersistenceRequired(); replacement.setYRot(getYRot()); replacement.setXRot(getXRot());
            replacement.setYBodyRot(getYRot()); replacement.setYHeadRot(getYRot()); replacement.setDeltaMovement(Vec3.ZERO);
            // If the level rejects the replacement, it is discarded, the armor is not used and
            // this entity stays unchanged.
            if (!level.addFreshEntity(replacement)) {
                replacement.discard();
                ThermalShockReforged.LOGGER.debug("Razorwing armor conversion join rejected: source={}, replacement={}", getUUID(), replacement.getUUID());
                return false;
            }
            // Creative-mode players keep their armor item.
            if (!player.getAbilities().instabuild) armor.shrink(1);
            // Iterates over a copy because startRiding takes each passenger out of this entity's
            // list during the loop. The true argument forces the mount.
            for (Entity passenger : List.copyOf(getPassengers())) passenger.startRiding(replacement, true);
            ThermalShockReforged.LOGGER.debug("Razorwing armor conversion committed: source={}, replacement={}, owner={}, health={}, type={}", getUUID(), replacement.getUUID(), replacement.getOwnerUUID(), replacement.getHealth(), BuiltInRegistries.ENTITY_TYPE.getKey(type));
            // Discarded only after the passengers have moved, and the sounds are played at the old
            // position.
            discard();
            level.playSound(null, blockPosition(), SoundEvents.STRIDER_HAPPY, SoundSource.NEUTRAL, 1F, 1F);
            level.playSound(null, blockPosition(), SoundEvents.HORSE_ARMOR, SoundSource.NEUTRAL, 1F, 1F);
            return true;
        } finally { if (!isRemoved()) converting = false; }
    }

    @Override public LivingEntity getControllingPassenger() {
        // Only armored variants hand control to their first passenger, and only when it is a
        // living entity.
        return armored() && getFirstPassenger() instanceof LivingEntity passenger ? passenger : super.getControllingPassenger();
    }

    @Override protected void tickRidden(Player player, Vec3 movement) {
        super.tickRidden(player, movement); followPassenger(player);
    }

    private void followPassenger(LivingEntity passenger) {
        // Copies the rider's yaw to body, head and previous yaw so the mob turns without
        // interpolation, and uses half the rider's pitch.
        setYRot(passenger.getYRot()); yRotO = getYRot(); setXRot(passenger.getXRot() * 0.5F); setRot(getYRot(), getXRot());
        yBodyRot = passenger.getYRot(); yHeadRot = passenger.getYRot();
    }

    /**
     * Keeps only forward and backward input, so strafing and vertical input are dropped.
     */
    protected Vec3 getRiddenInput(Player player, Vec3 movement) { return new Vec3(0D, 0D, player.zza); }
    /**
     * Ridden speed is the movement-speed attribute, 0.35 for armored variants.
     */
    protected float getRiddenSpeed(Player player) { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    @Override public void travel(Vec3 movement) {
        LivingEntity passenger = getControllingPassenger();
        // tickRidden only covers player riders, so a non-player living rider is steered here with
        // the same rotation and forward-only input.
        if (armored() && passenger != null && !(passenger instanceof Player)) {
            followPassenger(passenger); setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
            super.travel(new Vec3(0D, 0D, passenger.zza)); calculateEntityAnimation(true);
        } else super.travel(movement);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        // Seat height is three quarters of the mob's height minus 0.2; for a height of 2.0 that
        // gives 1.3.
        return new Vec3(0D, dimensions.height() * 0.75D - 0.2D, 0D);
    }

    @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) {
        // The child has the parent's own type, so armored parents give armored children. The
        // result is null when creation fails.
        RazorwingEntity child = (RazorwingEntity) getType().create(level);
        if (child != null) child.finalizeSpawn(level, level.getCurrentDifficultyAt(child.blockPosition()), MobSpawnType.BREEDING, null);
        return child;
    }

    /**
     * Armored variants never despawn when far from players.
     */
    @Override public boolean removeWhenFarAway(double distance) { return armored() ? false : super.removeWhenFarAway(distance); }
    /**
     * Fall and cactus damage are ignored: the parent is never called for them and false is
     * returned.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS) && super.hurt(source, amount); }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.STRIDER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.STRIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.STRIDER_DEATH; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.STRIDER_STEP, 0.15F, 1F); }
    /**
     * Advances the attack-swing timer every tick.
     */
    @Override public void aiStep() { super.aiStep(); updateSwingTime(); }
    @Override public void addAdditionalSaveData(CompoundTag compound) { super.addAdditionalSaveData(compound); compound.putString("Texture", texture()); }
    /**
     * Without a saved texture the entity keeps the one its constructor set.
     */
    @Override public void readAdditionalSaveData(CompoundTag compound) { super.readAdditionalSaveData(compound); if (compound.contains("Texture")) setTexture(compound.getString("Texture")); }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // A limb swing of at least 0.15 counts as moving even when the animation state does
            // not report movement.
            boolean moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F;
            // "walk" is used when moving with no rider and no aggression. "walk2" needs the state
            // itself to report movement while ridden or aggressive, so limb swing alone with a
            // rider falls back to "idle".
            String animation = moving && !isVehicle() && !isAggressive() ? "walk" : state.isMoving() && (isVehicle() || isAggressive()) ? "walk2" : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
