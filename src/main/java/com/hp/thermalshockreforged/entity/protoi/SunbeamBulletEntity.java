/*
 * Fires and configures an arrow-based bullet that spawns one nuke-cloud particle where it strikes
 * a block. Every shoot overload builds the bullet, runs configure for damage, knockback and a
 * pierce level of zero, sets its flight, then adds it to the level. The view-vector overloads all
 * funnel into the six-argument one, while the target overload aims on its own with fixed stats.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Protoi sunbeam bullet: a silent, non-critical arrow that leaves a nuke cloud particle where it hits a block.
 */
public final class SunbeamBulletEntity extends LegacyArrowEntity {
    public SunbeamBulletEntity(EntityType<? extends SunbeamBulletEntity> type, Level level) {
        super(type, level);
    }

    public SunbeamBulletEntity(EntityType<? extends SunbeamBulletEntity> type, LivingEntity owner, Level level) {
        // The owner constructor hands the parent the same light-blocking-barrier stack that
        // projectileItem returns.
        super(type, owner, level, new ItemStack(NativeDecorContent.LIGHT_BLOCKING_BARRIER.get()));
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(NativeDecorContent.LIGHT_BLOCKING_BARRIER.get());
    }

    public void configure(double damage, double knockbackPower, byte pierce) {
        // Non-finite inputs become 0 and finite ones are clamped: configure(NaN, 5, 0) gives
        // damage 0 and knockback 2, and configure(-3, 1, 0) gives damage 0 and knockback 1.
        this.setBaseDamage(Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D);
        this.setImpactKnockback(Double.isFinite(knockbackPower) ? Math.clamp(knockbackPower, 0.0D, 2.0D) : 0.0D);
        ((ArrowPiercingAccess) (Object) this).thermalShockReforged$setPierceLevel(pierce);
        setSilent(true);
        setCritArrow(false);
    }

    @Override
    protected void onHitBlock(BlockHitResult hitResult) {
        super.onHitBlock(hitResult);

        // The particle is broadcast from the server, so on the client the hit ends after the
        // parent's handling.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }

        // The cloud is placed at the hit block's integer coordinates, with count 1, zero spread
        // and zero speed, so exactly one particle appears there.
        level.sendParticles(
                CavebloomerContent.NUKE_CLOUD.get(),
                hitResult.getBlockPos().getX(),
                hitResult.getBlockPos().getY(),
                hitResult.getBlockPos().getZ(),
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D);
    }

    public static SunbeamBulletEntity shoot(Level level, LivingEntity shooter, double damage, int knockback) {
        return shoot(level, shooter, shooter.getRandom(), 1.0F, damage, knockback);
    }

    public static SunbeamBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
        return shoot(level, shooter, random, 1.0F, 20.0, 1);
    }

    public static SunbeamBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float power) {
        return shoot(level, shooter, random, power, 20.0, 1);
    }

    /**
     * The bullet flies along the shooter's look direction at speed power times 2, with inaccuracy
     * 0, so no random spread is added; with the default power of 1 the speed is 2.
     */
    public static SunbeamBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float power, double damage, int knockback) {
        SunbeamBulletEntity bullet = new SunbeamBulletEntity(ProtoiContent.SUNBEAM_BULLET.get(), shooter, level);
        Vec3 vec3 = shooter.getViewVector(1.0F);
        bullet.configure(damage, knockback, (byte) 0);
        bullet.shoot(vec3.x, vec3.y, vec3.z, power * 2.0F, 0.0F);
        level.addFreshEntity(bullet);
        return bullet;
    }

    public static SunbeamBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
        SunbeamBulletEntity bullet = new SunbeamBulletEntity(ProtoiContent.SUNBEAM_BULLET.get(), shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        double dz = target.getZ() - shooter.getZ();
        // The vertical offset runs from the bullet's own height to 1.1 below the target's eye
        // level.
        double dy = target.getY() + target.getEyeHeight() - 1.1 - bullet.getY();
        bullet.configure(20.0, 1, (byte) 0);
        // The aim is raised by 0.2 per block of horizontal distance, so a target 10 blocks away
        // gets 2 extra blocks of lift. Speed is 2 and inaccuracy is 12.
        bullet.shoot(dx, dy + Math.hypot(dx, dz) * 0.2F, dz, 2.0F, 12.0F);
        shooter.level().addFreshEntity(bullet);
        return bullet;
    }

}
