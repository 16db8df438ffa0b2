// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, start, end, box, filter, 0.3F);
    }

    // The nearest entity whose (inflated) box the segment start-end crosses.
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
            float inflate) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity candidate : level.getEntities(projectile, box, filter)) {
            AABB target = candidate.getBoundingBox().inflate(inflate);
            Optional<Vec3> point = target.contains(start) ? Optional.of(start) : target.clip(start, end);
            if (point.isPresent()) {
                double distance = start.distanceToSqr(point.get());
                if (distance < best) {
                    best = distance;
                    hit = candidate;
                    hitPos = point.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }
}
