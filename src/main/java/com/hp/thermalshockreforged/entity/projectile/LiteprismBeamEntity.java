/*
 * Fakes an instant beam by spawning a row of piercing LiteprismBeamEntity projectiles, one per
 * block along the shooter's look direction. The row runs from the eye to the first colliding block
 * or to the range limit, and each beam is then shot forward along the same line. fireSylviaLine
 * and fireWeaponLine differ in range, damage, knockback and visuals, and both return how many
 * beams the level accepted. The shoot overloads instead launch a single beam, either along the
 * view vector or toward a target.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LiteprismBeamEntity extends ShortBeamEntity {
    public static int fireSylviaLine(ServerLevel level, LivingEntity shooter) {
        final int range = 48;
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle();
        // Only block collision shapes stop the trace; fluids are ignored and the shooter is
        // excluded.
        BlockHitResult block = level.clip(new ClipContext(
                eye,
                eye.add(look.scale(range)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter));
        // With no block hit, the line runs the full 48 blocks; otherwise it ends at the hit point.
        double traceEnd = block.getType() == HitResult.Type.MISS ? range : eye.distanceTo(block.getLocation());
        int beams = 0;
        // One beam per whole-block offset, starting at the eye itself; a wall 10.4 blocks away
        // gives offsets 0 through 10, so 11 beams.
        for (int offset = 0; offset < range && offset < traceEnd; offset++) {
            Vec3 position = eye.add(look.scale(offset));
            LiteprismBeamEntity beam = new LiteprismBeamEntity(ProjectileContent.LITEPRISM_BEAM.get(), level);
            beam.setOwner(shooter);
            beam.setPos(position);
            beam.setBaseDamage(35.0);
            beam.setImpactKnockback(2.0);
            beam.setSilent(true);
            beam.setCritArrow(false);
            ((ArrowPiercingAccess) (Object) beam).thermalShockReforged$setPierceLevel((byte) 5);
            // Speed 1 with no spread keeps each beam on the line it was placed on.
            beam.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            // A sonic boom particle marks each beam the level accepts; rejected beams add nothing
            // to the count.
            if (level.addFreshEntity(beam)) {
                beams++;
                level.sendParticles(ParticleTypes.SONIC_BOOM, position.x, position.y, position.z,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        return beams;
    }

    /**
     * Builds the same kind of line as fireSylviaLine over 20 blocks, with damage 7 and no
     * knockback, and skips the per-beam particles. Instead, the visible beam is drawn afterwards
     * as one particle from near the shooter's hand to the impact point.
     */
    public static int fireWeaponLine(ServerLevel level, LivingEntity shooter) {
        final int range = 20;
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle();
        BlockHitResult block = level.clip(new ClipContext(eye, eye.add(look.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        double endDistance = block.getType() == HitResult.Type.MISS ? range : eye.distanceTo(block.getLocation());
        int beams = 0;
        for (int offset = 0; offset < range && offset < endDistance; offset++) {
            Vec3 position = eye.add(look.scale(offset));
            LiteprismBeamEntity beam = new LiteprismBeamEntity(ProjectileContent.LITEPRISM_BEAM.get(), level);
            beam.setOwner(shooter);
            beam.setPos(position);
            beam.setBaseDamage(7.0);
            beam.setImpactKnockback(0.0);
            beam.setSilent(true);
            beam.setCritArrow(false);
            ((ArrowPiercingAccess) (Object) beam).thermalShockReforged$setPierceLevel((byte) 5);
            beam.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            if (level.addFreshEntity(beam)) {
                beams++;
            }
        }
        // Crossing the look with straight up gives a sideways axis. Looking nearly straight up or
        // down makes it almost zero, so the x axis is used instead of normalizing a near-zero
        // vector.
        Vec3 sideways = look.cross(new Vec3(0.0, 1.0, 0.0));
        if (sideways.lengthSqr() < 0.0001) {
            sideways = new Vec3(1.0, 0.0, 0.0);
        }
        // The offset is 0.3 blocks sideways, mirrored for left-handed shooters.
        sideways = sideways.normalize().scale(0.3);
        if (shooter.getMainArm() == HumanoidArm.LEFT) {
            sideways = sideways.scale(-1.0);
        }
        // Start point: 0.7 forward and 0.22 down from the eye, plus the sideways offset.
        Vec3 start = eye.add(look.scale(0.7)).add(sideways).add(0.0, -0.22, 0.0);
        // Using endDistance makes the drawn beam stop where the beam entities stopped.
        Vec3 impact = eye.add(look.scale(endDistance));
        Vec3 direction = impact.subtract(start);
        // With a count of 0, sendParticles treats the three offset values as one particle's motion
        // and the last value as its speed, so the beam particle gets the full start-to-impact
        // vector.
        level.sendParticles(WeaponContent.LITEPRISM_BEAM.get(), start.x, start.y, start.z,
                0, direction.x, direction.y, direction.z, 1.0);
        // The flares also use a count of 0, so 0.3 and 0.5 are passed as each flare's x motion.
        level.sendParticles(WeaponContent.LITEPRISM_FLARE.get(), start.x, start.y, start.z,
                0, 0.3, 0.0, 0.0, 1.0);
        level.sendParticles(WeaponContent.LITEPRISM_FLARE.get(), impact.x, impact.y, impact.z,
                0, 0.5, 0.0, 0.0, 1.0);

        // Small rising sparks along the visible length of the beam.
        for (double distance = 1.5; distance < endDistance; distance += 1.5) {
            // Sparks sit every 1.5 blocks before endDistance, so a 20-block line gives 13 of them.
            // Each has horizontal motion within ±0.04 and upward motion between 0.02 and 0.06.
            Vec3 position = eye.add(look.scale(distance));
            level.sendParticles(WeaponContent.LITEPRISM_SPARK.get(), position.x, position.y, position.z,
                    0, (level.random.nextDouble() - 0.5) * 0.08,
                    0.02 + level.random.nextDouble() * 0.04,
                    (level.random.nextDouble() - 0.5) * 0.08,
                    1.0);
        }
        return beams;
    }

    public LiteprismBeamEntity(EntityType<? extends LiteprismBeamEntity> type, Level level) {
        super(type, level);
    }

    public LiteprismBeamEntity(LivingEntity shooter, Level level) {
        super(ProjectileContent.LITEPRISM_BEAM.get(), shooter, level);
    }

    @Override
    protected boolean thistle() {
        return false;
    }

    /**
     * The random source is unused, and pullingPower is 0 here.
     */
    public static LiteprismBeamEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
        return shoot(level, shooter, random, 0.0F, 3.0, 0);
    }

    public static LiteprismBeamEntity shoot(Level level, LivingEntity shooter, RandomSource random,
            float pullingPower) {
        return shoot(level, shooter, random, pullingPower, 3.0, 0);
    }

    /**
     * Speed is pullingPower × 2 along the view vector, with no spread. Knockback passes through
     * the clamped setImpactKnockback. Unlike the grenade, the beam is not set on fire.
     */
    public static LiteprismBeamEntity shoot(Level level, LivingEntity shooter, RandomSource random,
            float pullingPower, double damage, int knockback) {
        LiteprismBeamEntity bullet = new LiteprismBeamEntity(shooter, level);
        Vec3 view = shooter.getViewVector(1.0F);
        bullet.shoot(view.x, view.y, view.z, pullingPower * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        level.addFreshEntity(bullet);
        return bullet;
    }

    /**
     * Uses the same arc-adjusted aim as GrenadeBulletEntity.shoot(shooter, target), with speed 0,
     * spread 12 and damage 3.
     */
    public static LiteprismBeamEntity shoot(LivingEntity shooter, LivingEntity target) {
        LiteprismBeamEntity bullet = new LiteprismBeamEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - shooter.getZ();
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * (double) 0.2F, dz, 0.0F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(3.0);
        bullet.setImpactKnockback(0.0);
        bullet.setCritArrow(false);
        shooter.level().addFreshEntity(bullet);
        return bullet;
    }
}
