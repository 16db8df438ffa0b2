/*
 * A filled bottle that is drunk with a straw. Using either straw item plays a drink sound on the
 * client. On the server it swaps the block for an empty big glass bottle with the same ANIMATION
 * value and feeds the player 5 hunger with a 0.6 saturation modifier. An empty hand or any other
 * item still reports success, so the use is consumed with no change.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class StarlightBottleBlock extends GeoDecorBlock {
    public StarlightBottleBlock(GeoDecorKind kind) { super(kind); }

    /**
     * An empty-hand use is consumed here so nothing else handles the click.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.SUCCESS;
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the two straw items trigger drinking; every other stack falls through to the
        // SUCCESS at the end.
        if (stack.is(MaterialContent.items().get("drinking_straw").get()) || stack.is(MaterialContent.items().get("silly_straw").get())) {
            if (level.isClientSide) {
                level.playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.GENERIC_DRINK, SoundSource.NEUTRAL, 1.0F, 1.0F, false);
                ThermalShockReforged.LOGGER.debug("Starlight bottle drink sound played locally: player={}, position={}", player.getUUID(), pos);
            }
            // Re-reading the block at pos stops a bottle that was already replaced from being
            // drunk again. The player is fed only when setBlock reports a change, so each bottle
            // feeds once.
            if (!level.isClientSide && level.getBlockState(pos).is(this)) {
                // ANIMATION is carried over so the empty bottle keeps the animation value of the
                // full one.
                BlockState empty = GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE).defaultBlockState().setValue(ANIMATION, state.getValue(ANIMATION));
                if (level.setBlock(pos, empty, Block.UPDATE_ALL)) player.getFoodData().eat(5, 0.6F);
            }
        }
        return ItemInteractionResult.SUCCESS;
    }
}
