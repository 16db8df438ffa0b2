// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.ReplaceBlockFeature: swaps the block at the origin when a target matches.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.ReplaceBlockConfiguration;

public class ReplaceBlockFeature extends Feature<ReplaceBlockConfiguration> {
    public ReplaceBlockFeature(Codec<ReplaceBlockConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<ReplaceBlockConfiguration> context) {
        BlockState current = context.level().getBlockState(context.origin());
        for (OreConfiguration.TargetBlockState target : context.config().targetStates) {
            if (target.target.test(current, context.random())) {
                context.level().setBlock(context.origin(), target.state, Block.UPDATE_CLIENTS);
                break;
            }
        }
        return true;
    }
}
