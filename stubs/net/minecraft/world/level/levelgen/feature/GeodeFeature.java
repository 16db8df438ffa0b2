// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.GeodeFeature: a hollow sphere of shells around a filling.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;

public class GeodeFeature extends Feature<GeodeConfiguration> {
    public GeodeFeature(Codec<GeodeConfiguration> codec) {
        super(codec);
    }

    /**
     * Minecraft warps geode layers with noise, adds cracks and budding blocks and can return
     * false; this stub writes exact one-block spherical shells and always returns true.
     */
    @Override
    public boolean place(FeaturePlaceContext<GeodeConfiguration> context) {
        GeodeConfiguration config = context.config();
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int r = config.radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (distance > r) {
                        continue;
                    }
                    BlockState state;
                    if (distance > r - 1) {
                        state = config.outerLayer;
                    } else if (distance > r - 2) {
                        state = config.middleLayer;
                    } else if (distance > r - 3) {
                        state = config.innerLayer;
                    } else {
                        state = config.filling;
                    }
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!level.isOutsideBuildHeight(pos)) {
                        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        return true;
    }
}
