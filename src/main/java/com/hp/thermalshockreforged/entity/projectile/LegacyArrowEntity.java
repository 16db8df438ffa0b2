/*
 * Shared base for the mod's arrow-like projectiles. It never allows pickup, undoes the stuck-arrow
 * count on a hit, replaces vanilla knockback with its own clamped horizontal push, and removes the
 * projectile as soon as it lands. Subclasses supply the displayed item and may turn off gravity or
 * set a lifetime in ticks. A positive lifetime counts down through an end-of-tick task scheduled
 * by UUID on every server tick. Knockback strength and remaining lifetime are saved to and
 * restored from NBT.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LegacyArrowEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    private double impactKnockback;
    /**
     * -1 means the countdown has not started; tick starts it from lifetimeTicks on the first
     * server tick.
     */
    private int remainingLifetime = -1;

    protected LegacyArrowEntity(EntityType<? extends LegacyArrowEntity> type, Level level) {
        super(type, level);
        this.pickup = Pickup.DISALLOWED;
    }

    protected LegacyArrowEntity(EntityType<? extends LegacyArrowEntity> type, LivingEntity shooter,
            Level level, ItemStack pickupItem) {
        this(type, level);
        // Spawns just below the shooter's eyes. setOwner runs last, so its pickup reset overrides
        // anything set before it.
        setPos(shooter.getX(), shooter.getEyeY() - (double) 0.1F, shooter.getZ());
        setPickupItemStack(pickupItem);
        setOwner(shooter);
    }

    protected abstract ItemStack projectileItem();

    protected boolean fliesWithoutGravity() {
        return false;
    }

    protected int lifetimeTicks() {
        return 0;
    }

    @Override
    public ItemStack getItem() {
        return projectileItem();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return projectileItem();
    }

    @Override
    protected ItemStack getPickupItem() {
        return ItemStack.EMPTY;
    }

    @Override
    public void setOwner(Entity owner) {
        // super.setOwner can change pickup for player owners, so pickup is forced back to
        // DISALLOWED after every owner change.
        super.setOwner(owner);
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // Takes back the one arrow the hit added to the target's stuck-arrow count. Math.max keeps
        // the count at 0 or above.
        target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
    }

    public void setImpactKnockback(double strength) {
        // NaN or infinite strength becomes 0, and finite values are clamped to 0..20.
        impactKnockback = Double.isFinite(strength) ? Math.clamp(strength, 0.0, 20.0) : 0.0;
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        // Only horizontal motion sets the direction, so a projectile moving straight up or down
        // normalizes to zero and pushes nothing. Knockback resistance of 1 or more also blocks the
        // push. For example, knockback 2 against resistance 0.5 pushes 2 × 0.6 × 0.5 = 0.6
        // horizontally plus 0.1 upward, and hurtMarked makes the server send the new velocity.
        Vec3 direction = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize();
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (direction.lengthSqr() > 0.0 && resistance > 0.0 && impactKnockback > 0.0) {
            Vec3 push = direction.scale(impactKnockback * 0.6 * resistance);
            target.push(push.x, 0.1, push.z);
            target.hurtMarked = true;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // No-gravity is set after super.tick on every tick, so a subclass that flies without
        // gravity stays that way.
        if (fliesWithoutGravity()) {
            setNoGravity(true);
        }
        // Any projectile that has settled into a block is discarded at once instead of lying
        // there.
        if (inGround) {
            discard();
        }
        if (!isRemoved() && lifetimeTicks() > 0 && level() instanceof ServerLevel serverLevel) {
            if (remainingLifetime < 0) {
                remainingLifetime = lifetimeTicks();
            }
            // Rescheduled on each tick while alive; the countdown itself happens in endTick.
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // Each call counts down by one and discards the projectile on reaching exactly 0, so with
        // a lifetime of 40 the 40th call removes it. Values of 0 and -1 are left unchanged.
        if (!isRemoved() && remainingLifetime > 0 && --remainingLifetime == 0) {
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("ImpactKnockback", impactKnockback);
        tag.putInt("ProjectileRemainingLifetime", remainingLifetime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setImpactKnockback(tag.getDouble("ImpactKnockback"));
        // Saved values are clamped to -1..lifetimeTicks(). A missing tag gives -1, so the next
        // server tick restarts the full lifetime.
        remainingLifetime = tag.contains("ProjectileRemainingLifetime")
                ? Math.clamp(tag.getInt("ProjectileRemainingLifetime"), -1, lifetimeTicks())
                : -1;
        // A saved 0 would never count down again, because endTick needs a positive value and tick
        // only restarts from -1. It becomes 1, so the projectile expires on its next counted tick.
        if (remainingLifetime == 0 && lifetimeTicks() > 0) {
            remainingLifetime = 1;
        }
        pickup = Pickup.DISALLOWED;
        // Negative or non-finite base damage from saved data is reset to 0.
        if (!Double.isFinite(getBaseDamage()) || getBaseDamage() < 0.0) {
            ThermalShockReforged.LOGGER.debug("Reset invalid projectile base damage for {}", getUUID());
            setBaseDamage(0.0);
        }
    }
}
