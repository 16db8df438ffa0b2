/*
 * Defines a rideable, non-despawning mob that neither pushes nor is pushed, ignores fire, fall and
 * drowning damage, and slows down while not standing on mantleslag. Each server tick, baseTick
 * sets or counts down terrainSlowTicks from the block under the mob. updateTerrainSpeed then turns
 * that counter and any slowness effect into one transient speed modifier. Riding starts from a
 * main-hand interaction, the rider's yaw is copied onto the mob and only forward input moves it.
 * The counter is saved with the entity and the modifier is rebuilt on load.
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Rideable mob that moves slowly whenever it is off mantleslag.
 */
public final class IcidroviathanEntity extends AnimatedPathfinderEntity {
    /**
     * Id of the single speed modifier this class adds; an older value is found and replaced by
     * looking up this id.
     */
    private static final ResourceLocation TERRAIN_SPEED =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "icidroviathan_terrain_speed");

    /**
     * Ticks the terrain slowdown still lasts, kept within 0..5. It is reset to 5 on every tick
     * spent off mantleslag, so after stepping onto mantleslag the slowdown lasts five more ticks.
     */
    private int terrainSlowTicks;

    public IcidroviathanEntity(EntityType<? extends IcidroviathanEntity> type, Level level) {
        super(type, level, "icidroviathan_slagged", 0);
        // Together with removeWhenFarAway returning false, this keeps the mob from despawning.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        // The terrain modifier scales the base speed of 0.15: with no slowness it is capped near
        // 0.4 of that, about 0.06, while off mantleslag. Zero step height means it cannot step up
        // onto higher blocks.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 255.0)
                .add(Attributes.ARMOR, 16.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.15)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return moving ? "swim" : "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle", "swim");
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * It is solid to collisions both ways, yet isPushable returning false and the empty push hooks
     * mean it neither shoves other entities nor gets shoved by them.
     */
    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public LivingEntity getControllingPassenger() {
        return this.getFirstPassenger() instanceof LivingEntity living ? living : null;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The seat sits at three quarters of the body height minus half a block: 1.5 * 0.75 - 0.5
        // = 0.625 for the registered size.
        return new Vec3(0.0, dimensions.height() * 0.75 - 0.5, 0.0);
    }

    @Override
    protected void tickRidden(Player player, Vec3 input) {
        super.tickRidden(player, input);
        // Keep the mob body rotated with the rider.
        followRider(player);
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        // Strafe and vertical input are dropped, so a player rider can only go forward or back;
        // turning comes from followRider copying the player's yaw.
        return new Vec3(0.0, 0.0, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // Uses the current attribute value, so the terrain modifier also slows player-ridden
        // movement.
        return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    private void followRider(LivingEntity rider) {
        // Pitch is halved so the body tilts less than the rider looks. Head, body and previous yaw
        // all take the new yaw, so the model faces the rider at once instead of easing round
        // across ticks.
        this.setRot(rider.getYRot(), rider.getXRot() * 0.5F);
        float yaw = this.getYRot();
        this.yHeadRot = yaw;
        this.yBodyRot = yaw;
        this.yRotO = yaw;
    }

    @Override
    public void travel(Vec3 input) {
        LivingEntity rider = this.getControllingPassenger();
        // Riderless and player-ridden cases keep the inherited movement; only a non-player living
        // rider is handled below.
        if (rider == null || rider instanceof Player) {
            super.travel(input);
            return;
        }

        // Non-player riders steer directly with their forward input only.
        followRider(rider);
        // Sets the mob's own speed to the modified attribute value so the inherited travel moves
        // it with just the rider's forward input.
        this.setSpeed((float) this.getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.travel(new Vec3(0.0, 0.0, rider.zza));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult result = super.mobInteract(player, hand);
        // Returns the inherited result if it already acted, for the off hand, or once dead, so
        // each click tries mounting at most once.
        if (result.consumesAction() || hand != InteractionHand.MAIN_HAND || !this.isAlive()) {
            return result;
        }
        if (this.level().isClientSide) {
            // The client reports success without mounting; only the server calls startRiding.
            return InteractionResult.SUCCESS;
        }
        // Already sitting on this mob also counts as consumed; PASS comes only when startRiding
        // refuses.
        return player.getVehicle() == this || player.startRiding(this)
                ? InteractionResult.CONSUME
                : InteractionResult.PASS;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // The counter and the modifier are managed on the server only.
        if (this.level().isClientSide) {
            return;
        }

        // Off mantleslag the slowdown is refreshed; on it, the slowdown wears off.
        if (!this.level().getBlockState(BlockPos.containing(this.getX(), this.getY() - 1.0, this.getZ()))
                .is(NativeDecorContent.MANTLESLAG.get())) {
            // The block checked is the one directly under the mob's feet position. Off mantleslag
            // the counter is pinned at 5, so the slowdown lingers five ticks after reaching
            // mantleslag.
            terrainSlowTicks = 5;
        } else if (terrainSlowTicks > 0) {
            terrainSlowTicks--;
        }
        // Runs every server tick, but updateTerrainSpeed returns early when the modifier already
        // matches.
        updateTerrainSpeed();
    }

    /**
     * While the terrain slowdown is active, applies a transient modifier that caps
     * the total speed factor at the limit, taking any slowness effect into account.
     */
    private void updateTerrainSpeed() {
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        MobEffectInstance slowness = this.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        // Each slowness level lowers the factor by about 0.15: amplifier 0 gives about 0.85,
        // amplifier 1 about 0.7.
        double factor = slowness == null ? 1.0 : 1.0 - 0.15000000596046448 * (slowness.getAmplifier() + 1);
        double limit = 0.3999999761581421;
        // The modifier multiplies total speed by 1 + amount = limit / factor, so together with
        // slowness the result lands on the cap. With no slowness, amount is about -0.6; with
        // amplifier 0 it is about 0.4 / 0.85 - 1 ≈ -0.53. Once slowness alone brings the factor to
        // the limit or below, amount is 0.
        double amount = terrainSlowTicks > 0 && factor > limit ? limit / factor - 1.0 : 0.0;

        AttributeModifier previous = speed.getModifier(TERRAIN_SPEED);
        // An exact match means nothing changed, so the attribute is not rebuilt on every tick.
        if (previous != null && previous.amount() == amount) {
            return;
        }
        if (previous != null) {
            // Removed first so the new amount replaces the old one instead of colliding with the
            // same id.
            speed.removeModifier(TERRAIN_SPEED);
        }
        // A zero amount means no slowdown, so no modifier is left on the attribute.
        if (amount != 0.0) {
            speed.addTransientModifier(new AttributeModifier(
                    TERRAIN_SPEED, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public boolean removeAllEffects() {
        boolean removed = super.removeAllEffects();
        // Cleansing also clears the terrain slowdown.
        if (!this.level().isClientSide && terrainSlowTicks > 0) {
            // This is only a short reprieve while off mantleslag, since the next server tick sets
            // the counter back to 5.
            terrainSlowTicks = 0;
            updateTerrainSpeed();
            // Reports true even when no effect was removed, because the slowdown counts as
            // something cleared.
            return true;
        }
        return removed;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Short-circuits: for fire, fall and drown sources super.hurt never runs, so none of the
        // inherited damage handling happens and false is returned.
        return !source.is(DamageTypes.IN_FIRE)
                && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.DROWN)
                && super.hurt(source, amount);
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
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved so the slowdown state survives unloading and reloading.
        tag.putInt("IcidroviathanTerrainSlow", terrainSlowTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Clamped so a missing tag, which reads as 0, or an out-of-range stored value stays within
        // the counter's 0..5 range.
        terrainSlowTicks = Math.clamp(tag.getInt("IcidroviathanTerrainSlow"), 0, 5);
        // Resync the modifier over whatever effect and attribute state vanilla
        // deserialized first.
        updateTerrainSpeed();
    }
}
