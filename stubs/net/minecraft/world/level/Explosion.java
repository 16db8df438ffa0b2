// Stand-in for Minecraft's net.minecraft.world.level.Explosion: a sphere that hurts entities and breaks blocks by their resistance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource == null ? level.damageSources().explosion(source, source instanceof net.minecraft.world.entity.projectile.Projectile projectile ? projectile.getOwner() : source) : damageSource;
        this.damageCalculator = damageCalculator == null ? new ExplosionDamageCalculator() : damageCalculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** The share of sample points across the entity's box from which the centre is in clear line of sight. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        int seen = 0, total = 0;
        // This always takes 27 points, from the box's corners to its centre, whereas the game
        // spaces its samples by the box's size.
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                for (int k = 0; k <= 2; k++) {
                    Vec3 point = new Vec3(box.minX + (box.maxX - box.minX) * i / 2.0D, box.minY + (box.maxY - box.minY) * j / 2.0D,
                            box.minZ + (box.maxZ - box.minZ) * k / 2.0D);
                    if (entity.level().clip(new ClipContext(point, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType()
                            == net.minecraft.world.phys.HitResult.Type.MISS) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return (float) seen / total;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public boolean interactsWithBlocks() {
        return blockInteraction != BlockInteraction.KEEP;
    }

    /** Collects the blocks whose resistance the blast overcomes and hurts and pushes the entities in reach. */
    public void explode() {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        // Unlike the game's random rays, each block in the sphere is tested once, with a power
        // that falls linearly to zero at the radius, so results repeat exactly.
        int r = (int) Math.ceil(radius);
        Vec3 center = center();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                    double distance = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(center));
                    if (distance > radius) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    float power = (float) (radius * 1.3D * (1.0D - distance / radius));
                    Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, level.getFluidState(pos));
                    if (resistance.isPresent()) {
                        power -= (resistance.get() + 0.3F) * 0.3F;
                    }
                    if (power > 0.0F && !state.isAir() && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) {
                        blocks.add(pos);
                    }
                }
            }
        }
        toBlow.addAll(blocks);
        float diameter = radius * 2.0F;
        AABB reach = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        for (Entity entity : level.getEntities(source, reach)) {
            double distance = Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (distance > 1.0D) {
                continue;
            }
            if (damageCalculator.shouldDamageEntity(this, entity)) {
                entity.hurt(damageSource, damageCalculator.getEntityDamageAmount(this, entity));
            }
            Vec3 push = entity.position().subtract(center);
            if (push.lengthSqr() > 1.0E-8D) {
                // Knockback ignores line of sight here, whereas the game also scales it by
                // getSeenPercent.
                double strength = (1.0D - distance) * damageCalculator.getKnockbackMultiplier(entity);
                entity.setDeltaMovement(entity.getDeltaMovement().add(push.normalize().scale(strength)));
            }
        }
    }

    /** Breaks the collected blocks (dropping them as the game would) and sets fire when asked. */
    public void finalizeExplosion(boolean spawnParticles) {
        // This returns at once on the client and ignores spawnParticles, so no sound or particles
        // come from it, unlike the game.
        if (level.isClientSide) {
            return;
        }
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) {
                    continue;
                }
                // DESTROY_WITH_DECAY drops nothing here, whereas the game still drops, with a
                // survival chance that falls as the radius grows.
                if (level instanceof ServerLevel server && blockInteraction != BlockInteraction.DESTROY_WITH_DECAY) {
                    Block.dropResources(state, server, pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null, source,
                            net.minecraft.world.item.ItemStack.EMPTY);
                }
                // TRIGGER_BLOCK destroys blocks here too; in the game it only triggers them.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                state.getBlock().wasExploded(level, pos, this);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
