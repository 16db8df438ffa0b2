/*
 * Fabricator decor that opens the fabricator menu on its tools page for a server-side player, at
 * the used block's position; on the client it only reports the use.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Fabricator: using it opens the fabrication guide on the tools page. */
public final class FabricatorBlock extends GeoDecorBlock {
    public FabricatorBlock() {
        super(GeoDecorKind.FABRICATOR);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer server) {
            // The tools page is the fixed starting page, so every use opens there regardless of
            // the last page viewed.
            FabricatorMenu.open(server, pos, FabricatorPage.TOOLS);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
