/*
 * Flying ice projectile that cannot be picked up, hurts what it hits except the creature that
 * fired it, and vanishes on touching the ground or once its lifetime count reaches 40. A creature
 * sets it up through configure or configureUnowned, which fix damage, knockback and the caster
 * UUID. canHitEntity then filters targets by that UUID, and doKnockback applies the stored
 * horizontal push. Each tick schedules the bullet with ServerEndTickTasks, endTick counts the
 * lifetime up, and tick discards the bullet at 40. Lifetime, knockback and caster are saved and
 * clamped again on load.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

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

public final class IceBulletEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * UUID of the firing creature, kept even when no owner is set so the bullet still skips it;
     * null turns that check off.
     */
    private UUID caster;
    /**
     * End-of-tick count from 0 to 40; reaching 40 removes the bullet.
     */
    private int lifetime;
    /**
     * Horizontal push on hit, held within 0 to 2.
     */
    private double impactKnockback;

    public IceBulletEntity(EntityType<? extends IceBulletEntity> type, Level level) {
        super(type, level);
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    protected ItemStack getPickupItem() {
        return ItemStack.EMPTY;
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        // Pickup is forced back to DISALLOWED here and on load, because the parent arrow class can
        // allow pickup when it assigns a player owner.
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    public ItemStack getItem() {
        // getItem and getDefaultPickupItem each build a fresh stack of the registered
        // ice_projectile item.
        return new ItemStack(MaterialContent.items().get("ice_projectile").get());
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(MaterialContent.items().get("ice_projectile").get());
    }

    public void configure(IceCreatureEntity source, boolean owned,
            double damageMultiplier, double knockback) {
        caster = source.getUUID();
        if (owned) {
            setOwner(source);
        }
        // Damage scales the source's attack damage, so 2 attack times a multiplier of 1.5 gives 3.
        // A non-finite result becomes 0, and a negative one is raised to 0.
        double baseDamage = source.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier;
        setBaseDamage(Double.isFinite(baseDamage) ? Math.max(0.0, baseDamage) : 0.0);
        // Knockback is clamped to 0..2, so 3 becomes 2 and NaN becomes 0.
        impactKnockback = Double.isFinite(knockback) ? Math.max(0.0, Math.min(2.0, knockback)) : 0.0;
        setSilent(true);
        setCritArrow(false);
    }

    /**
     * Ownerless setup: damage comes straight from the caller, clamped to 0..Float.MAX_VALUE, and
     * the bullet never knocks back.
     */
    public void configureUnowned(UUID casterId, double configuredDamage) {
        caster = casterId;
        setOwner(null);
        setBaseDamage(Double.isFinite(configuredDamage) ? Math.clamp(configuredDamage, 0.0, Float.MAX_VALUE) : 0.0);
        impactKnockback = 0.0;
        pickup = Pickup.DISALLOWED;
        setSilent(true);
        setCritArrow(false);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Compares UUIDs rather than the owner, so an unowned bullet still passes through its
        // caster.
        return (caster == null || !caster.equals(target.getUUID()))
            && super.canHitEntity(target);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // Takes one off the target's stuck-arrow count, floored at 0.
        target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        // Knockback 0.6 against resistance 0.25 leaves a factor of 0.75. That gives a push of 0.45
        // along the flight direction flattened to horizontal, plus a lift of 0.1 × 0.75 = 0.075.
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(
            Attributes.KNOCKBACK_RESISTANCE));
        double strength = impactKnockback * resistance;
        Vec3 direction = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize()
            .scale(strength);
        // Zero length (full resistance, zero knockback or purely vertical flight) means no push at
        // all.
        if (direction.lengthSqr() > 0.0) {
            target.push(direction.x, 0.1 * Math.max(0.0, 1.0
                - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)), direction.z);
        }
    }

    @Override
    public void tick() {
        // Server removal comes before super.tick, so a bullet that has reached 40 does not move
        // again.
        if (!level().isClientSide && lifetime >= 40) {
            discard();
            return;
        }

        super.tick();
        // Gravity is switched off on every tick so the bullet flies straight.
        setNoGravity(true);
        level().addParticle(FaunaEntities.WHITE_ORB.get(), getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        // Ground contact ends the bullet instead of leaving it stuck in the block.
        if (inGround) {
            discard();
        }
        // Scheduling is repeated on every tick because endTick never schedules itself again.
        if (!isRemoved() && level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved()) {
            return;
        }
        // Pre-increment: starting from 0, the 40th end-of-tick call discards the bullet.
        if (++lifetime >= 40) {
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("IceLifetime", lifetime);
        tag.putDouble("IceKnockback", impactKnockback);
        if (caster != null) {
            tag.putUUID("IceCaster", caster);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.DISALLOWED;
        // Lifetime is clamped to 0..40, so a saved 40 is removed on the first server tick.
        lifetime = Math.max(0, Math.min(40, tag.getInt("IceLifetime")));
        double restored = tag.getDouble("IceKnockback");
        impactKnockback = Double.isFinite(restored) ? Math.max(0.0, Math.min(2.0, restored)) : 0.0;
        caster = tag.hasUUID("IceCaster") ? tag.getUUID("IceCaster") : null;
        // Only a non-finite or negative base damage restored by the parent is reset to 0.
        if (!Double.isFinite(getBaseDamage()) || getBaseDamage() < 0.0) {
            setBaseDamage(0.0);
        }
    }
}
