/*
 * Thrown bottle projectile, built on the arrow base class, that releases a pixie where it lands.
 * Both shoot factories create it, aim it and add it to the level. The first entity or block hit
 * calls releasePixie, which on the server spawns the pixie, plays a shatter sound and discards the
 * bottle. The released flag makes that happen at most once. A bottle never stays as a pickup: hits
 * forbid pickup, and it is discarded once lodged or when loaded already released.
 */
package com.hp.thermalshockreforged.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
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

public final class PixieBottleEntity extends AbstractArrow implements ItemSupplier {
    /**
     * True once the pixie has been spawned; it blocks a second release and is saved under
     * "Released".
     */
    private boolean released;

    public PixieBottleEntity(EntityType<? extends PixieBottleEntity> type, Level level) {
        super(type, level);
    }

    public PixieBottleEntity(LivingEntity owner, Level level) {
        // Uses the bottled pixie stack as the projectile's item and passes no weapon.
        super(AmbientContent.PIXIE_BOTTLE.get(), owner, level, new ItemStack(AmbientContent.BOTTLED_PIXIE.get()), null);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(AmbientContent.BOTTLED_PIXIE.get());
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return getItem();
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // The arrow base class raises the target's stuck-arrow count on a hit, and this takes it
        // back down, so no arrow appears stuck in the target.
        target.setArrowCount(target.getArrowCount() - 1);
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        // No knockback on hit.
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (released) {
            return;
        }
        // Pickup is disallowed before the base hit handling runs, so the bottle cannot be
        // collected after hitting an entity.
        pickup = Pickup.DISALLOWED;
        super.onHitEntity(result);
        releasePixie(getX(), getY(), getZ());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        BlockPos pos = result.getBlockPos();
        // Block coordinates are whole numbers, so the +0.5 and +1.0 offsets in releasePixie put
        // the pixie above the struck block. For example, a hit on block (10, 64, -3) spawns at
        // (10, 65, -3).
        releasePixie(pos.getX(), pos.getY(), pos.getZ());
    }

    private void releasePixie(double x, double y, double z) {
        // Off the server it does nothing, so client copies are removed only through the inGround
        // check in tick.
        if (released || !(level() instanceof ServerLevel server)) {
            return;
        }

        released = true;
        pickup = Pickup.DISALLOWED;
        PixieEntity pixie = AmbientContent.PIXIE.get().spawn(server, BlockPos.containing(x + 0.5, y + 1.0, z + 0.5), MobSpawnType.MOB_SUMMONED);
        if (pixie != null) {
            // Velocity is zeroed so the new pixie starts at rest.
            pixie.setDeltaMovement(Vec3.ZERO);
        }
        server.playSound(null, BlockPos.containing(x, y, z), SoundEvents.SPLASH_POTION_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Released", released);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        released = tag.getBoolean("Released");
        // A bottle saved after release is discarded on load, so it cannot release a second pixie.
        if (released) {
            pickup = Pickup.DISALLOWED;
            discard();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Discards any bottle lodged in a block, including client copies that releasePixie skips.
        if (inGround) {
            discard();
        }
    }

    public static PixieBottleEntity shoot(Level level, LivingEntity owner, float power) {
        PixieBottleEntity bottle = new PixieBottleEntity(owner, level);
        Vec3 view = owner.getViewVector(1.0F);
        // Speed is twice the power and inaccuracy is 0, so the bottle flies straight along the
        // owner's view.
        bottle.shoot(view.x, view.y, view.z, power * 2.0F, 0.0F);
        bottle.setSilent(true);
        bottle.setCritArrow(false);
        bottle.setBaseDamage(1.0);
        level.addFreshEntity(bottle);
        level.playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.SPLASH_POTION_THROW, SoundSource.PLAYERS, 1.0F,
            1.0F / (level.random.nextFloat() * 0.5F + 1.0F) + power / 2.0F);
        return bottle;
    }

    public static PixieBottleEntity shoot(LivingEntity owner, LivingEntity target) {
        PixieBottleEntity bottle = new PixieBottleEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dz = target.getZ() - owner.getZ();
        // Aims at a point 1.1 below the target's eye height.
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        // The vertical aim is raised by a fifth of the horizontal distance to arc the throw; 6 and
        // 8 blocks apart gives a distance of 10 and 2 blocks of lift. Inaccuracy 12 scatters the
        // throw.
        bottle.shoot(dx, dy - bottle.getY() + Math.hypot(dx, dz) * 0.2, dz, 1.4F, 12.0F);
        bottle.setSilent(true);
        bottle.setCritArrow(false);
        // Damage follows the owner's attack damage attribute instead of the fixed 1.0 used by the
        // other factory.
        bottle.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE));
        owner.level().addFreshEntity(bottle);
        owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.SPLASH_POTION_THROW, SoundSource.PLAYERS, 1.0F,
            1.0F / (owner.getRandom().nextFloat() * 0.5F + 1.0F));
        return bottle;
    }
}
