/*
 * The GRAND_BLASPHEMER block: a directional decor block with a three-step animation phase that its
 * block entity sets and reads when choosing animations. Any right click, with or without an item
 * in hand, is passed to the block entity's activate on the server side.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class GrandBlasphemerBlock extends GeoDecorBlock.Directional {
    /**
     * Stored under the name "animation" with values 0 to 2. The entity sets 1 when it activates
     * and 2 when it finishes, so 0 is the untouched state.
     */
    public static final IntegerProperty PHASE = IntegerProperty.create("animation", 0, 2);

    public GrandBlasphemerBlock() { super(GeoDecorKind.GRAND_BLASPHEMER); }

    @Override
    protected IntegerProperty animationProperty() { return PHASE; }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new GrandBlasphemerBlockEntity(position, state);
    }

    /**
     * On the client the player is never a ServerPlayer, so this does nothing there. A missing or
     * different block entity is also ignored.
     */
    private static void activate(Level level, BlockPos position, Player player) {
        if (player instanceof ServerPlayer owner
                && level.getBlockEntity(position) instanceof GrandBlasphemerBlockEntity entity) {
            entity.activate(owner);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos position, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        activate(level, position, player);
        // This returns SUCCESS even when nothing was activated, so a held item is never used on
        // this block.
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position,
                                               Player player, BlockHitResult hit) {
        activate(level, position, player);
        return InteractionResult.SUCCESS;
    }
}
