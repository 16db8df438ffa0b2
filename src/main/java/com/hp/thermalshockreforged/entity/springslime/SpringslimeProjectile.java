package com.hp.thermalshockreforged.entity.springslime;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown compressed springslime.
 *
 * <p>It flies like an arrow and cannot be picked up. Hitting a block spawns a springslime near the
 * block; hitting an entity gives a soft knockback. The projectile is removed after any impact.</p>
 */
public final class SpringslimeProjectile extends AbstractArrow implements ItemSupplier {
    private boolean consumed;

    public SpringslimeProjectile(EntityType<? extends SpringslimeProjectile> type, Level level) {
        super(type, level);
        // Pickup is forced off here, after setOwner and after load, since the base class can set
        // it from the owner or the save.
        this.pickup = Pickup.DISALLOWED;
    }

    @Override public void setOwner(Entity owner) {
        super.setOwner(owner);
        this.pickup = Pickup.DISALLOWED;
    }

    @Override protected ItemStack getDefaultPickupItem() {
        return new ItemStack(SpringslimeContent.COMPRESSED.get());
    }

    @Override public ItemStack getItem() { return this.getDefaultPickupItem(); }

    /** Undoes the stuck-arrow count added by the hit. */
    @Override protected void doPostHurtEffects(LivingEntity living) {
        super.doPostHurtEffects(living);
        // Floors at 0 so the arrow count never goes negative.
        living.setArrowCount(Math.max(0, living.getArrowCount() - 1));
    }

    /** Pushes the target along the flight direction, scaled by its knockback resistance. */
    @Override protected void doKnockback(LivingEntity living, DamageSource source) {
        // Knockback resistance 1 gives no push. At 0.5 the push is 0.3 horizontal and 0.05
        // vertical.
        double resistance = Math.clamp(1D - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0D, 1D);
        Vec3 horizontal = this.getDeltaMovement().multiply(1D, 0D, 1D).normalize()
                .scale(.6D * resistance);
        // Straight-down flight normalizes to a zero vector. In that case there is no push.
        if (horizontal.lengthSqr() > 0D) living.push(horizontal.x, .1D * resistance, horizontal.z);
    }

    @Override protected void onHitEntity(EntityHitResult result) {
        // Guards against a second hit being handled. finally removes the projectile even if the
        // base handling throws.
        if (this.consumed) return;
        this.consumed = true;
        try {
            super.onHitEntity(result);
        } finally {
            this.discard();
        }
    }

    /** Spawns a springslime next to the struck block. */
    @Override protected void onHitBlock(BlockHitResult result) {
        if (this.consumed) return;
        this.consumed = true;
        try {
            super.onHitBlock(result);
            if (this.level() instanceof ServerLevel level) {
                SpringslimeEntity spring = SpringslimeContent.SPRING.get().spawn(level,
                        result.getBlockPos().offset(1, 1, 1), MobSpawnType.MOB_SUMMONED);
                // Clears any initial motion so the slime stays where it spawned.
                if (spring != null) spring.setDeltaMovement(0D, 0D, 0D);
            }
        } finally {
            this.discard();
        }
    }

    @Override public void tick() {
        super.tick();
        // Remove once landed or after an impact.
        if (this.inGround || this.consumed) this.discard();
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("SpringImpactConsumed", this.consumed);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A projectile loaded as consumed is removed on its next tick.
        this.consumed = tag.getBoolean("SpringImpactConsumed");
        this.pickup = Pickup.DISALLOWED;
    }
}
