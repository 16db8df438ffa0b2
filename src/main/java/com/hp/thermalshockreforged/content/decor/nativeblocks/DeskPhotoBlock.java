/*
 * Small wooden desk photo with a centred 10 by 10 pixel footprint, ten pixels tall. Using it on
 * the server opens a DeskPhotoMenu titled with the desk photo translation key. On the client it
 * only reports the use.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Desk photo: using it shows the photo screen. */
class DeskPhotoBlock extends Block {
    /**
     * Spans 3 to 13 on x and z and 0 to 10 in height. It also acts as the collision box, since no
     * separate collision shape is given.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 10, 13);

    DeskPhotoBlock() {
        super(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(0.5F).noOcclusion());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // No extra data is written for the client; the menu is built from the window id and the
        // inventory alone.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new DeskPhotoMenu(id, inventory),
                    Component.translatable("block.thermal_shock_reforged.desk_photo")));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
