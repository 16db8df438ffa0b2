// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RemoveBlockGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Block;

public class RemoveBlockGoal extends Goal {
    private final Block blockToRemove;
    private final PathfinderMob removerMob;
    private final double speedModifier;
    private final int verticalSearchRange;
    private BlockPos blockPos = BlockPos.ZERO;
    private int ticksSinceReachedGoal;

    public RemoveBlockGoal(Block blockToRemove, PathfinderMob removerMob, double speedModifier, int verticalSearchRange) {
        this.blockToRemove = blockToRemove;
        this.removerMob = removerMob;
        this.speedModifier = speedModifier;
        this.verticalSearchRange = verticalSearchRange;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Does not check the mob-griefing game rule, which Minecraft requires here.
        if (this.removerMob.getRandom().nextInt(reducedTickDelay(20)) != 0) return false;
        return this.findNearestBlock();
    }

    private boolean findNearestBlock() {
        BlockPos origin = this.removerMob.blockPosition();
        double best = Double.MAX_VALUE;
        boolean found = false;
        for (int y = -this.verticalSearchRange; y <= this.verticalSearchRange; y++) {
            // Searches 8 blocks each way, while Minecraft uses a 24-block horizontal range.
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (this.removerMob.level().getBlockState(pos).is(this.blockToRemove) && origin.distSqr(pos) < best) {
                        best = origin.distSqr(pos);
                        this.blockPos = pos;
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    @Override
    public boolean canContinueToUse() {
        return this.removerMob.level().getBlockState(this.blockPos).is(this.blockToRemove) && this.ticksSinceReachedGoal <= 60;
    }

    @Override
    public void start() {
        this.ticksSinceReachedGoal = 0;
        this.removerMob.getNavigation().moveTo(this.blockPos.getX() + 0.5D, this.blockPos.getY() + 1, this.blockPos.getZ() + 0.5D, this.speedModifier);
    }

    @Override
    public void tick() {
        if (this.removerMob.blockPosition().closerThan(this.blockPos.above(), 1.5D)) {
            if (++this.ticksSinceReachedGoal > 60) {
                // Removes the block with no sounds, particles or destroy effects, unlike
                // Minecraft.
                this.removerMob.level().removeBlock(this.blockPos, false);
            }
        }
    }
}
