/*
 * A projectile that is consumed on the server as soon as any PondlerEntity comes within one block
 * of it on each axis. Its tick first runs the inherited flight, then scans for those targets,
 * damages all of them, plays two sounds and removes itself. The static shoot overloads each build,
 * aim, configure and spawn a bullet, either along the owner's view or toward a given target.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.PondlerEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NetBulletEntity extends LegacyArrowEntity {
    public NetBulletEntity(EntityType<? extends NetBulletEntity> type, Level level) {
        super(type, level);
    }

    public NetBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.NET_BULLET.get(), owner, level, ItemStack.EMPTY);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only run the inherited movement; damage, sounds and removal are decided on the
        // server.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }

        Vec3 center = position();
        // AABB.ofSize spans 2 blocks per axis centred on the bullet, so a Pondler counts once its
        // box reaches within 1 block of that centre.
        List<PondlerEntity> targets = server.getEntitiesOfClass(
                PondlerEntity.class,
                AABB.ofSize(center, 2.0D, 2.0D, 2.0D)
        );
        if (targets.isEmpty()) {
            return;
        }

        // Targets are hurt nearest first, and every one in the box takes 10 generic damage, not
        // just the closest.
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(center)));
        for (PondlerEntity pondler : targets) {
            pondler.hurt(server.damageSources().generic(), 10.0F);
        }

        server.playSound(null, BlockPos.containing(position()), SoundEvents.AZALEA_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        server.playSound(null, BlockPos.containing(position()), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Removal follows the first tick that finds any Pondler, so one bullet never damages
        // Pondlers on two ticks.
        discard();
    }

    public static NetBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        // Power 0.7 becomes velocity 1.4 after the doubling in the full overload, with base damage
        // 1 and no knockback.
        return shoot(level, owner, random, 0.7F, 1.0D, 0);
    }

    public static NetBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        // Pulling power is scaled by 0.7 before the doubling, so a full pull of 1.0 gives velocity
        // 1.4 and a half pull gives 0.7.
        return shoot(level, owner, random, pullingPower * 0.7F, 1.0D, 0);
    }

    public static NetBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float power, double damage, int knockback) {
        NetBulletEntity bullet = new NetBulletEntity(owner, level);
        Vec3 view = owner.getViewVector(1.0F);
        // Zero inaccuracy, so the bullet leaves exactly along the look vector, which shoot
        // normalises and scales to the speed.
        bullet.shoot(view.x, view.y, view.z, power * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        level.addFreshEntity(bullet);
        return bullet;
    }

    public static NetBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        NetBulletEntity bullet = new NetBulletEntity(owner, owner.level());
        double targetDeltaX = target.getX() - owner.getX();
        // Aims 1.1 below the target's eye level, measured from the bullet's own height, while the
        // horizontal deltas are taken from the owner's position.
        double targetDeltaY = target.getY() + target.getEyeHeight() - 1.1D - bullet.getY();
        double targetDeltaZ = target.getZ() - owner.getZ();
        double range = Math.hypot(targetDeltaX, targetDeltaZ);
        // Adding one fifth of the horizontal distance lifts the aim to offset the drop: a target
        // 10 blocks away gets 2 extra units of rise. Velocity 1.4, spread 12.
        bullet.shoot(targetDeltaX, targetDeltaY + range * 0.2F, targetDeltaZ, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(1.0D);
        bullet.setImpactKnockback(0.0D);
        bullet.setCritArrow(false);
        owner.level().addFreshEntity(bullet);
        return bullet;
    }
}
