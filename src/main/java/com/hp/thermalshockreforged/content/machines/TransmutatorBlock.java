/*
 * Transmutator block that turns one held item into a recipe result when a player uses the item on
 * it. A matching TransmutationRecipe is looked up for the stack. The server then takes one item
 * and asks MachineContent.drop to place a copy of the result, giving the item back if the drop is
 * refused.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.TransmutationRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Using a stack that matches a transmutation recipe consumes one item and drops the recipe's result. */
public final class TransmutatorBlock extends Block {
    public TransmutatorBlock() {
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3.0F, 6.0F)
                .requiresCorrectToolForDrops().noOcclusion());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        TransmutationRecipe recipe = TransmutationRecipe.find(level, stack);
        // Stacks with no recipe fall through to the default block interaction instead of being
        // consumed.
        if (recipe == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level instanceof ServerLevel server) {
            stack.shrink(1);
            // The result spawns at the centre of the block's top face; for example, a block at 10,
            // 64, 20 drops it at 10.5, 65, 20.5. The copy keeps the recipe's own stack unchanged.
            if (!MachineContent.drop(server, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, recipe.result().copy())) {
                stack.grow(1);
                ThermalShockReforged.LOGGER.debug("Transmutator output rejected; input restored: player={}, position={}", player.getUUID(), pos);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
