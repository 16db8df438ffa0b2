/*
 * A short-lived, gravity-free gore projectile that a mob or its owner fires, dealing five times
 * the owner's attack damage. On its first server tick it arms a lifetime counter and queues itself
 * with ServerEndTickTasks by UUID, requeueing from tick and from endTick. endTick counts down and
 * discards the orb at zero; hitting the ground discards it sooner. The counter and armed flag are
 * saved, so a reloaded orb resumes its countdown; onAddedToLevel requeues it. Clients only draw a
 * white orb particle at its position each tick.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-owned lifetime for the Flayer's gore.
 *
 * <p>Once armed, the orb counts down one server end tick at a time and is
 * discarded when the countdown runs out or when it lands.</p>
 */
public final class GoreFlayerOrbEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * Counts remaining end ticks and starts at 40; values read from a save are clamped to 1–40.
     */
    private int remainingTicks = 40;
    /**
     * Stays false until the first server tick, and endTick does nothing while it is false.
     */
    private boolean lifetimeStarted;

    public GoreFlayerOrbEntity(EntityType<? extends GoreFlayerOrbEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Resolves the gore_projectile item by id, so it throws if that item is not registered; no
     * firing weapon is passed.
     */
    public GoreFlayerOrbEntity(LivingEntity owner, Level level) {
        super(FaunaEntities.GORE_FLAYER_ORB.get(), owner, level,
                new ItemStack(FaunaEntities.item("gore_projectile")), null);
    }
    @Override
    public ItemStack getItem() {
        return new ItemStack(FaunaEntities.item("gore_projectile"));
    }
    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(FaunaEntities.item("gore_projectile"));
    }
    @Override
    protected void doPostHurtEffects(LivingEntity entity) {
        super.doPostHurtEffects(entity);
        entity.setArrowCount(entity.getArrowCount() - 1);
    }
    @Override
    protected void doKnockback(LivingEntity entity, DamageSource source) {
        // Only the horizontal part of the motion is used. Because knockback pushes away from the
        // given direction, negating it pushes the target along the orb's path: an orb moving
        // toward +x pushes the target toward +x. A purely vertical orb normalizes to zero and
        // gives no knockback.
        Vec3 direction = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize();
        if (direction.lengthSqr() > 0.0) {
            entity.knockback(0.6, -direction.x, -direction.z);
        }
    }
    @Override
    public void tick() {
        super.tick();
        // No-gravity is reset every tick after the base tick, so the orb keeps flying straight
        // even after a reload.
        setNoGravity(true);
        if (level().isClientSide) {
            level().addParticle(FaunaEntities.WHITE_ORB.get(), getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        }
        // A discarded orb makes the following isRemoved check fail, so it is not queued again.
        if (inGround) {
            discard();
        }
        if (!isRemoved() && level() instanceof ServerLevel server) {
            if (!lifetimeStarted) {
                lifetimeStarted = true;
                ThermalShockReforged.LOGGER.debug(
                        "Gore Flayer orb lifetime armed: projectile={}, remainingEndTicks={}",
                        getUUID(), remainingTicks);
            }
            // Queues the orb again on every server tick while it exists.
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Requeues only orbs that were armed before being saved or moved; unarmed ones are queued
        // by their next tick.
        if (lifetimeStarted && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || !lifetimeStarted) {
            return;
        }
        if (--remainingTicks <= 0) {
            discard();
        } else {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("RemainingTicks", remainingTicks);
        tag.putBoolean("GoreOrbLifetimeStarted", lifetimeStarted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A stored 0 becomes 1 and a stored 100 becomes 40. A save with RemainingTicks but no
        // started flag is treated as already armed.
        remainingTicks = tag.contains("RemainingTicks")
                ? Math.clamp(tag.getInt("RemainingTicks"), 1, 40)
                : 40;
        lifetimeStarted = tag.contains("GoreOrbLifetimeStarted")
                ? tag.getBoolean("GoreOrbLifetimeStarted")
                : tag.contains("RemainingTicks");
    }

    /** Fires an orb along the owner's view direction. */
    public static GoreFlayerOrbEntity shoot(Level level, LivingEntity owner, float pullingPower) {
        // Speed is a fifth of pullingPower, so a power of 1.0 gives 0.2, with no spread. With an
        // attack damage of 4, the base damage is 20.
        GoreFlayerOrbEntity orb = new GoreFlayerOrbEntity(owner, level);
        Vec3 view = owner.getViewVector(1.0f);
        orb.shoot(view.x, view.y, view.z, pullingPower * 0.2f, 0.0f);
        orb.setSilent(true);
        orb.setCritArrow(false);
        orb.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * 5.0);
        level.addFreshEntity(orb);
        return orb;
    }

    // Aims at the target, lifting the shot by a fifth of the horizontal distance.
    public static GoreFlayerOrbEntity shoot(LivingEntity owner, LivingEntity target) {
        GoreFlayerOrbEntity orb = new GoreFlayerOrbEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dz = target.getZ() - owner.getZ();
        // dy aims 1.1 below the target's eye level, measured from the orb's spawn height; for dx 3
        // and dz 4 the horizontal distance is 5, so the shot is lifted by 1.0.
        double dy = target.getY() + target.getEyeHeight() - 1.1 - orb.getY();
        // The speed is fixed at 0.2 with a spread of 12, unlike the view-direction overload, which
        // has no spread.
        orb.shoot(dx, dy + Math.hypot(dx, dz) * 0.2, dz, 0.2f, 12.0f);
        orb.setSilent(true);
        orb.setCritArrow(false);
        orb.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * 5.0);
        owner.level().addFreshEntity(orb);
        return orb;
    }

}
