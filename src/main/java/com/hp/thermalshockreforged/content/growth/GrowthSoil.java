/*
 * Soil checks for growth plants, based on the block directly below and matched only within this
 * mod's namespace.
 */
package com.hp.thermalshockreforged.content.growth;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

final class GrowthSoil {
    private static final Set<String> MATURE = Set.of(
            "purified_grassy_shale", "grassy_shale", "snowy_shale",
            "planter_pot", "planter_box");
    private static final Set<String> SPARKLER = Set.of(
            "vermillion_sparkler_stem", "vermillion_sparkler_top_1",
            "vermillion_sparkler_top_2", "vermillion_sparkler_top_3",
            "grassy_shale", "snowy_shale", "planter_pot", "planter_box");

    /**
     * Sparklers also accept other sparkler parts below, so they can stack; for example, a sparkler
     * on vermillion_sparkler_stem passes, while purified_grassy_shale is accepted only in mature
     * mode.
     */
    static boolean accepts(Level level, BlockPos pos, boolean sparkler) {
        var id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
        return id.getNamespace().equals("thermal_shock_reforged")
                && (sparkler ? SPARKLER : MATURE).contains(id.getPath());
    }

    /**
     * Breaks a plant whose soil no longer qualifies, on the server only, without the break's own
     * drops.
     */
    static void checkMature(Level level, BlockPos pos) {
        if (level.isClientSide || accepts(level, pos, false)) return;
        var state = level.getBlockState(pos);
        // Drop only when the plant was actually removed and not put back.
        if (level.destroyBlock(pos, false) && !level.getBlockState(pos).is(state.getBlock())) {
            Block.dropResources(state, level, pos, null);
        }
    }
}
