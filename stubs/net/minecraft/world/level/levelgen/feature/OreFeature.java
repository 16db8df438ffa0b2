// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.OreFeature: replaces matching blocks in a blob around the origin.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public class OreFeature extends Feature<OreConfiguration> {
    public OreFeature(Codec<OreConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<OreConfiguration> context) {
        OreConfiguration config = context.config();
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        // The game's vein is a random stretched blob, whereas here it is a fixed ball whose volume
        // matches size (size 17 gives cbrt(51/4π)≈1.59, so r is 2), filled until size blocks are
        // placed.
        double radius = Math.max(1.0D, Math.cbrt(config.size * 3.0D / (4.0D * Math.PI)));
        int r = (int) Math.ceil(radius);
        int placed = 0;
        for (int dx = -r; dx <= r && placed < config.size; dx++) {
            for (int dy = -r; dy <= r && placed < config.size; dy++) {
                for (int dz = -r; dz <= r && placed < config.size; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (level.isOutsideBuildHeight(pos)) {
                        continue;
                    }
                    BlockState current = level.getBlockState(pos);
                    for (OreConfiguration.TargetBlockState target : config.targetStates) {
                        if (target.target.test(current, random) && !discardedByAirExposure(level, pos, random, config)) {
                            level.setBlock(pos, target.state, Block.UPDATE_CLIENTS);
                            placed++;
                            break;
                        }
                    }
                }
            }
        }
        return placed > 0;
    }

    private static boolean discardedByAirExposure(WorldGenLevel level, BlockPos pos, RandomSource random, OreConfiguration config) {
        if (config.discardChanceOnAirExposure <= 0.0F || random.nextFloat() >= config.discardChanceOnAirExposure) {
            return false;
        }
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).isAir()) {
                return true;
            }
        }
        return false;
    }
}
