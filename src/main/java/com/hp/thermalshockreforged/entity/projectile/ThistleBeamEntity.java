/*
 * Fires a line of short beam segments along the shooter's view and also provides single-beam shoot
 * helpers; thistle() returns true for this type. fireWeaponLine ray-casts up to 40 blocks against
 * block colliders, ignoring fluids. It then places one beam at each whole-block step short of the
 * first block hit. Each beam is a ThistleBeamEntity when the shooter is below half health and a
 * LiteprismBeamEntity otherwise. A particle marks each successful spawn. The shoot overloads each
 * spawn one ThistleBeamEntity at the shooter.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThistleBeamEntity extends ShortBeamEntity {

    private static final int MAX_RANGE = 40;
    private static final double BASE_DAMAGE = 6.0;

    public static int fireWeaponLine(ServerLevel level, LivingEntity shooter) {
        Vec3 start = shooter.getEyePosition();
        Vec3 view = shooter.getLookAngle();
        BlockHitResult hit = level.clip(new ClipContext(
                start,
                start.add(view.scale(MAX_RANGE)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter
        ));
        // On a miss the full 40 blocks are used, otherwise the exact distance from the eye to the
        // hit point.
        double distance = hit.getType() == HitResult.Type.MISS ? MAX_RANGE : start.distanceTo(hit.getLocation());
        // Strictly below half: with max health 20, health 9.5 picks thistle beams, but health 10
        // picks liteprism beams.
        boolean thistle = shooter.getHealth() < shooter.getMaxHealth() / 2.0F;
        int spawned = 0;
        for (int index = 1; index <= MAX_RANGE; index++) {
            // Stops at the first step at or past the hit. A wall at 5.3 blocks gets beams at steps
            // 1 to 5, while a wall at exactly 5.0 gets steps 1 to 4. On a miss all 40 steps run.
            if (hit.getType() != HitResult.Type.MISS && index >= distance) {
                break;
            }
            // Beams start one block out from the eye, never at the eye itself.
            Vec3 position = start.add(view.scale(index));
            ShortBeamEntity beam = thistle
                    ? new ThistleBeamEntity(ProjectileContent.THISTLE_BEAM.get(), level)
                    : new LiteprismBeamEntity(ProjectileContent.LITEPRISM_BEAM.get(), level);
            beam.setOwner(shooter);
            beam.setPos(position);
            beam.setBaseDamage(BASE_DAMAGE); beam.setImpactKnockback(1); beam.setSilent(true);
            beam.setCritArrow(false);
            beam.shoot(view.x, view.y, view.z, 1.0F, 0);
            // Only beams the level accepts are counted or get a particle.
            if (level.addFreshEntity(beam)) {
                spawned++;
                // The particle goes one step behind the beam, so the first one appears at the eye
                // position.
                Vec3 previous = start.add(view.scale(index - 1));
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, previous.x, previous.y, previous.z, 1, 0, 0, 0, 0);
            }
        }
        // The count ranges from 0 to 40.
        return spawned;
    }

    public ThistleBeamEntity(EntityType<? extends ThistleBeamEntity> type, Level level) {
        super(type, level);
    }
    public ThistleBeamEntity(LivingEntity owner,Level level) {
        super(ProjectileContent.THISTLE_BEAM.get(), owner, level);
    }

    @Override protected boolean thistle() {return true;}

    public static ThistleBeamEntity shoot(Level world, LivingEntity shooter, RandomSource random, float pullingPower) {
        ThistleBeamEntity entityArrow = new ThistleBeamEntity(shooter, world);
        Vec3 view = shooter.getViewVector(1f);
        // The speed works out to 0 × 2 = 0, so pullingPower has no effect here.
        entityArrow.shoot(view.x, view.y, view.z, 0 * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(3);
        entityArrow.setImpactKnockback(0);
        world.addFreshEntity(entityArrow);
        return entityArrow;
    }

    public static ThistleBeamEntity shoot(Level world, LivingEntity shooter, RandomSource random) {
        // Passes a pulling power of 0, which the overload above ignores anyway.
        return shoot(world, shooter, random, 0f);
    }

    public static ThistleBeamEntity shoot(Level level, LivingEntity shooter, RandomSource random, float velocity, double damage, int knockback) {
        ThistleBeamEntity entityArrow = new ThistleBeamEntity(shooter, level);
        Vec3 view = shooter.getViewVector(1f);
        // Speed is velocity × 2, and the beam deals the given damage instead of the fixed 3.
        entityArrow.shoot(view.x, view.y, view.z, velocity * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(damage);
        entityArrow.setImpactKnockback(knockback);
        level.addFreshEntity(entityArrow);
        return entityArrow;
    }


    public static ThistleBeamEntity shoot(LivingEntity shooter, LivingEntity target) {
        ThistleBeamEntity entityArrow = new ThistleBeamEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - shooter.getZ();
        // The arc term lifts the aim by 0.2 per horizontal block. With speed 0 the beam still gets
        // no initial motion, since Projectile.shoot scales the direction by the speed.
        entityArrow.shoot(dx, dy - entityArrow.getY() + Math.hypot(dx, dz) * 0.2F, dz, 0.0F, 12.0F);
        entityArrow.setSilent(true);
        entityArrow.setBaseDamage(3);
        entityArrow.setImpactKnockback(0);
        entityArrow.setCritArrow(false);
        shooter.level().addFreshEntity(entityArrow);
        return entityArrow;
    }
}
