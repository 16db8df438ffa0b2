/*
 * Using the atlas on the server opens the atlas menu for that block's position and writes the same
 * position into the open packet, so the client can build its menu with it.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Atlas: using it opens the travel menu. */
public final class AtlasBlock extends GeoDecorBlock {
    public AtlasBlock() { super(GeoDecorKind.ATLAS); }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            // An immutable copy is taken because the position is captured both by the menu factory
            // and by the buffer writer, which run after this call returns.
            BlockPos fixed = pos.immutable();
            sp.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new AtlasMenu(id, inventory, fixed),
                    Component.translatable("block.thermal_shock_reforged.atlas")), buffer -> buffer.writeBlockPos(fixed));
        }
        // The client returns success so the hand swings, and the server returns consume.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
