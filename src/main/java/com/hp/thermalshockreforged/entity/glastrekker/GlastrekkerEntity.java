/*
 * A water mob with an unarmoured and an armoured variant, chosen by a constructor flag that also
 * sets the model name and persistence. Using glastrekker armour on an unarmoured one spawns an
 * armoured replacement and then discards the original. Armoured ones can be mounted and follow
 * their rider's facing and movement input, whether the rider is a player or another living entity.
 * Damage immunities, water speed effects and the touch effect also depend on the flag.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class GlastrekkerEntity extends AnimatedMonsterEntity {
    private final boolean armored;

    public GlastrekkerEntity(EntityType<? extends GlastrekkerEntity> type, Level level, boolean armored) {
        // The armour flag picks which name is handed to the animated base class.
        super(type, level, armored ? "seatreadercorrialarmor" : "seatreader", 3);
        this.armored = armored;
        if (armored) setPersistenceRequired();
    }

    public boolean armored() {
        return armored;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Armoured glastrekkers never despawn for distance; unarmoured ones follow the inherited
        // rule.
        return !armored && super.removeWhenFarAway(distance);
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
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)) return false;
        // The arrow check looks at the direct entity, so any arrow is refused by armoured
        // glastrekkers whoever shot it.
        if (armored && (source.getDirectEntity() instanceof AbstractArrow || source.is(DamageTypes.CACTUS))) return false;
        return super.hurt(source, amount);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!level().isClientSide && isInWater()) {
            // Each effect lasts 2 ticks and is renewed every server tick while in water, so both
            // lapse within two ticks of leaving it. Amplifier 3 means level four, shown as ambient
            // with no particles.
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 2, 3, true, false));
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2, 3, true, false));
        }
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // A one-tick slow-falling effect, renewed on every touch while the player stays in
        // contact.
        if (!armored && !level().isClientSide) player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 1, 1, true, false));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        if (armored) {
            // Any hand works here: the server mounts the player on an armoured glastrekker.
            if (!level().isClientSide) player.startRiding(this);
        } else if (hand == InteractionHand.MAIN_HAND && player.getMainHandItem().is(MaterialContent.items().get("glastrekker_armor").get())) {
            if (level() instanceof ServerLevel server) upgrade(server, player);
        } else return super.mobInteract(player, hand);
        // Succeeds on both sides, but only the server side actually mounts the player or performs
        // the upgrade.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    // Replaces this glastrekker with an armoured one that keeps its rotation, name, health ratio and effects
    private void upgrade(ServerLevel server, Player player) {
        GlastrekkerEntity replacement = GlastrekkerContent.ARMOURED_GLASTREKKER.get().create(server);
        // If the type cannot be created, nothing changes and the armour item is kept.
        if (replacement == null) return;
        BlockPos pos = blockPosition();
        // Centres the replacement on the block; for example block (10, 64, -3) becomes (10.5, 64,
        // -2.5).
        replacement.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
        EventHooks.finalizeMobSpawn(replacement, server, server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
        // A cancelled or removed spawn is dropped before the original is touched, so a failed
        // upgrade costs nothing.
        if (replacement.isSpawnCancelled() || replacement.isRemoved()) {
            replacement.discard();
            return;
        }
        // Rotations and a zeroed motion are copied after finalization so the replacement ends up
        // facing as the original did.
        replacement.setYRot(getYRot());
        replacement.yBodyRot = getYRot();
        replacement.yHeadRot = getYRot();
        replacement.setXRot(getXRot());
        replacement.setDeltaMovement(Vec3.ZERO);
        replacement.setCustomName(getCustomName());
        replacement.setCustomNameVisible(isCustomNameVisible());
        // Keeps the health fraction rather than the raw value. For example, 35 of 70 becomes half
        // of the replacement's maximum.
        replacement.setHealth(getHealth() / getMaxHealth() * replacement.getMaxHealth());
        // Each effect is added as a new instance built from the original.
        for (MobEffectInstance effect : getActiveEffects()) replacement.addEffect(new MobEffectInstance(effect));
        if (!server.addFreshEntity(replacement)) {
            replacement.discard();
            return;
        }
        // The original is discarded only once the replacement has been added to the world.
        discard();
        // Creative players keep their armour item.
        if (!player.getAbilities().instabuild) player.getMainHandItem().shrink(1);
        server.playSound(null, pos, SoundEvents.HORSE_ARMOR, SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (player instanceof ServerPlayer user) {
            AdvancementHolder advancement = user.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "glastrekker_armor_get"));
            if (advancement != null) {
                AdvancementProgress progress = user.getAdvancements().getOrStartProgress(advancement);
                // Grants every remaining criterion, which completes the advancement. This is
                // skipped when the advancement does not exist or is already done.
                if (!progress.isDone()) for (String criterion : progress.getRemainingCriteria()) user.getAdvancements().award(advancement, criterion);
            }
        }
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Only the armoured variant has a controlling passenger, and it is the first passenger if
        // that passenger is living.
        return armored && getFirstPassenger() instanceof LivingEntity passenger ? passenger : null;
    }

    /**
     * Copies the rider's yaw to body, head and previous yaw, and halves the pitch; a rider looking
     * down at 60 tilts the mob to 30.
     */
    private void followPassenger(LivingEntity passenger) {
        setYRot(passenger.getYRot());
        yRotO = getYRot();
        setXRot(passenger.getXRot() * 0.5F);
        setRot(getYRot(), getXRot());
        yBodyRot = passenger.getYRot();
        yHeadRot = passenger.getYRot();
    }

    @Override
    protected void tickRidden(Player player, Vec3 movement) {
        super.tickRidden(player, movement);
        followPassenger(player);
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 movement) {
        // Vertical input is dropped; only the player's strafe and forward input drive the mob.
        return new Vec3(player.xxa, 0.0, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // The ridden speed is the movement attribute, 0.35 for the armoured variant.
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public void travel(Vec3 movement) {
        LivingEntity passenger = getControllingPassenger();
        // Non-player living riders steer directly through their own strafe and forward input.
        // Players take the inherited ridden path through tickRidden and getRiddenInput.
        if (passenger != null && !(passenger instanceof Player)) {
            followPassenger(passenger);
            setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
            super.travel(new Vec3(passenger.xxa, 0.0, passenger.zza));
            calculateEntityAnimation(true);
            return;
        }
        super.travel(movement);
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The seat sits at three quarters of the height, plus 1.2 when armoured; at 6.2 tall that
        // is 4.65, or 5.85 when armoured.
        return new Vec3(0.0, dimensions.height() * 0.75 + (armored ? 1.2 : 0.0), 0.0);
    }

    /**
     * The two variants differ only in movement speed and armour; full knockback resistance means
     * hits do not push either one.
     */
    public static AttributeSupplier.Builder attributes(boolean armored) {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70.0D)
                .add(Attributes.MOVEMENT_SPEED, armored ? 0.35D : 0.3D)
                .add(Attributes.ARMOR, armored ? 9.0D : 4.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 2.0D);
    }
}
