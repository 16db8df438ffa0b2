// Stand-in for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: how hard an explosion hits blocks and entities.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, FluidState fluid) {
        if (state.isAir() && fluid.isEmpty()) {
            return Optional.empty();
        }
        // Fluid resistance is ignored here; the game takes the larger of the block and fluid
        // resistances, so a blast in water is not damped.
        return Optional.of(Math.max(state.getExplosionResistance(reader, pos, explosion), 0.0F));
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, float power) {
        return true;
    }

    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    public float getKnockbackMultiplier(Entity entity) {
        return 1.0F;
    }

    /** Damage falls off linearly with distance over twice the radius, as a share of 7 * diameter + 1. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity) {
        float diameter = explosion.radius() * 2.0F;
        Vec3 center = explosion.center();
        double distance = Math.sqrt(entity.distanceToSqr(center)) / diameter;
        double impact = (1.0D - distance) * Explosion.getSeenPercent(center, entity);
        return (float) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D);
    }
}
