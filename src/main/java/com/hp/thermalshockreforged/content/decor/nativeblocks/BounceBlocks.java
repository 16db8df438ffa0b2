/*
 * Bouncy blocks that push falling entities back upward. The full block and the half-height slab
 * share one bounce helper, called from updateEntityAfterFallOn. The helper flips the downward
 * speed, scales it by a factor and caps it; when no bounce happens, the block falls back to normal
 * landing. Separately, fall handles a LivingFallEvent and cancels it when the entity's on-position
 * holds one of these blocks, so landing there deals no fall damage.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/** Bouncers: entities landing on them bounce back up and take no fall damage. */
final class BounceBlocks {
    private BounceBlocks() {}

    /** Cancels fall damage when landing on a bouncer. */
    static void fall(LivingFallEvent event) {
        Entity entity = event.getEntity();
        // Tests the block at the entity's on-position, so only landing directly on a bouncer
        // cancels the event.
        Block below = entity.level().getBlockState(entity.getOnPos()).getBlock();
        if (below instanceof Full || below instanceof Slab) {
            event.setCanceled(true);
        }
    }

    /** Sends a falling entity back up with {@code factor} of its speed, unless it suppresses bouncing. */
    private static boolean bounce(Entity entity, double factor) {
        Vec3 motion = entity.getDeltaMovement();
        // No bounce for an entity that suppresses bouncing (a sneaking player, for one) or one not
        // moving down; the caller then uses the normal landing behaviour.
        if (entity.isSuppressingBounce() || motion.y >= 0) {
            return false;
        }
        // Example: at -1.2 with factor 1.5 the entity leaves at 1.8 upward; at -2.5 the result of
        // 3.75 is capped to 3.0.
        entity.setDeltaMovement(motion.x, Math.min(-motion.y * factor, 3.0), motion.z);
        return true;
    }

    /** Full-block bouncer. */
    static final class Full extends Block {
        Full() {
            super(Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.SLIME_BLOCK).strength(1.0F));
        }

        @Override
        public void updateEntityAfterFallOn(BlockGetter level, Entity entity) {
            // Factor 1.0 sends the entity back up at the speed it landed with.
            if (!bounce(entity, 1.0)) {
                super.updateEntityAfterFallOn(level, entity);
            }
        }
    }

    /** Half-height spring; the super variant bounces higher than it fell. */
    static final class Slab extends Block {
        /**
         * Lower half of the cube: 16 wide and 8 tall. It serves as both the outline and the
         * collision.
         */
        private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);
        private final boolean superBounce;

        Slab(boolean superBounce) {
            super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(1.0F).noOcclusion());
            this.superBounce = superBounce;
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public void updateEntityAfterFallOn(BlockGetter level, Entity entity) {
            // The super variant returns 1.5 times the impact speed and the plain one the same
            // speed; the 3.0 cap in bounce applies to both.
            if (!bounce(entity, superBounce ? 1.5 : 1.0)) {
                super.updateEntityAfterFallOn(level, entity);
            }
        }
    }
}
