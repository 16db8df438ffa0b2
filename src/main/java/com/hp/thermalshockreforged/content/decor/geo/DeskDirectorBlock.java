/*
 * Desk decor that opens the Sopel dialogue at its first introduction page when a server-side
 * player uses it, passing the block's position along; on the client it only reports the use.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Sopel's desk: using it starts the director's introduction. */
public final class DeskDirectorBlock extends GeoDecorBlock {
    public DeskDirectorBlock() {
        super(GeoDecorKind.DESK_DIRECTOR);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer server) {
            SopelContent.open(server, pos, SopelPage.INTRO_1);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the use counts as
        // handled on both sides even when no page was opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
