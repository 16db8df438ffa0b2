// Stand-in for Minecraft's net.minecraft.world.level.block.FallingBlock: a block that drops down to the first solid block below.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected abstract MapCodec<? extends FallingBlock> codec();

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    /**
     * Moves the block straight to its landing spot within one tick, unlike Minecraft, which spawns
     * a falling block entity that drops over time.
     */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos target = pos;
        while (target.getY() > level.getMinBuildHeight() && isFree(level.getBlockState(target.below()))) {
            target = target.below();
        }
        if (!target.equals(pos)) {
            level.setBlock(pos, state.getFluidState().createLegacyBlock(), UPDATE_ALL);
            level.setBlock(target, state, UPDATE_ALL);
        }
    }

    protected int getDelayAfterPlace() {
        return 2;
    }

    public static boolean isFree(BlockState state) {
        return state.isAir() || state.liquid() || state.canBeReplaced();
    }
}
