// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean changeGameModeForPlayer(GameType gameMode) {
        if (gameMode == this.gameModeForPlayer) return false;
        this.gameModeForPlayer = gameMode;
        this.player.getAbilities().instabuild = gameMode.isCreative();
        this.player.getAbilities().mayfly = gameMode.isCreative() || gameMode == GameType.SPECTATOR;
        this.player.getAbilities().invulnerable = gameMode.isCreative() || gameMode == GameType.SPECTATOR;
        this.player.getAbilities().mayBuild = !gameMode.isBlockPlacingRestricted();
        return true;
    }

    /**
     * The player breaks the block at pos: BlockEvent.BreakEvent first (cancelling keeps the block), then the block's
     * playerWillDestroy and onDestroyedByPlayer hooks, and its drops when the tool can harvest it (not in creative); the held
     * tool's mineBlock wears it first.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = this.player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this.player)).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        FluidState fluid = level.getFluidState(pos);
        if (isCreative()) {
            return block.onDestroyedByPlayer(state, level, pos, this.player, false, fluid);
        }
        ItemStack tool = this.player.getMainHandItem().copy();
        boolean canHarvest = state.canHarvestBlock(level, pos, this.player);
        this.player.getMainHandItem().mineBlock(level, state, pos, this.player);
        boolean removed = block.onDestroyedByPlayer(state, level, pos, this.player, canHarvest, fluid);
        if (removed && canHarvest) {
            block.playerDestroy(level, this.player, pos, state, blockEntity, tool);
        }
        return removed;
    }

    /**
     * The player uses the stack on a block: the block's useItemOn, then (when it passes to the default and the hand is
     * the main hand) the block's useWithoutItem, then the item's useOn. Spectators do nothing.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        if (this.gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        if (!player.isSecondaryUseActive() || stack.isEmpty()) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hitResult);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }

    public GameType getGameModeForPlayer() {
        return this.gameModeForPlayer;
    }

    public boolean isCreative() {
        return this.gameModeForPlayer.isCreative();
    }

    public boolean isSurvival() {
        return this.gameModeForPlayer.isSurvival();
    }
}
