/*
 * A block that switches between an inactive state (0) and an active state (1) when a player uses
 * it on the server. Activating it takes one matching gem from the player's main hand, and
 * deactivating it gives a new gem back. While active, it gives off light level 15 and a redstone
 * signal of 15 on every side. Both use handlers send their work to toggle, which reads the state
 * at the position again before it changes anything.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class GemlockBlock extends Block {
    /**
     * The value 0 means inactive and 1 means active. The light lambda and getSignal both read this
     * property, so changing it changes brightness and redstone output together.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);
    public final GemlockKind kind;

    public GemlockBlock(GemlockKind kind) {
        // Hardness is 2 and blast resistance is 30. The light lambda gives 15 only in the active
        // state, so an inactive gemlock gives off no light.
        super(BlockBehaviour.Properties.of().mapColor(kind.mapColor).sound(SoundType.STONE).strength(2.0F, 30.0F)
                .requiresCorrectToolForDrops()
                .lightLevel(state -> state.getValue(BLOCKSTATE) == 1 ? 15 : 0));
        this.kind = kind;
        // New gemlocks start inactive, so a block placed or pulled from a registry gives off no
        // light or signal until a gem is inserted.
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOCKSTATE);
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // The value is 15 in both states, so light from outside never passes through, even while
        // the block itself is glowing.
        return 15;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal is the same in every direction: 15 when active and 0 when inactive. This lets
        // the gemlock power redstone on any side.
        return state.getValue(BLOCKSTATE) == 1 ? 15 : 0;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return true;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server changes the state. On the client the method still returns SUCCESS, so
        // the hand swings without any local change.
        if (level instanceof ServerLevel serverLevel) {
            toggle(serverLevel, pos, player);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (level instanceof ServerLevel serverLevel) {
            toggle(serverLevel, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    private void toggle(ServerLevel level, BlockPos position, Player player) {
        BlockState state = level.getBlockState(position);
        // This guard stops the toggle if the block at the position is no longer this gemlock.
        if (!state.is(this)) {
            return;
        }

        boolean activating = state.getValue(BLOCKSTATE) == 0;
        ItemStack mainHand = player.getMainHandItem();
        // Only activation needs an item, and it must be this kind's gem in the main hand.
        // Deactivation works with an empty hand or anything held.
        if (activating && (mainHand.isEmpty() || !mainHand.is(kind.item()))) {
            return;
        }
        // split(1) takes one gem out of the held stack. For example, a stack of 5 drops to 4 and
        // consumed holds the 1 removed gem.
        ItemStack consumed = activating ? mainHand.split(1) : ItemStack.EMPTY;
        // If the state change is rejected, the gem that was just taken is handed back, so a failed
        // activation costs the player nothing.
        if (!level.setBlock(position, state.setValue(BLOCKSTATE, activating ? 1 : 0), Block.UPDATE_ALL)) {
            if (activating) {
                ItemHandlerHelper.giveItemToPlayer(player, consumed);
            }
            ThermalShockReforged.LOGGER.debug("Gemlock state transition rejected: kind={}, position={}, player={}",
                    kind, position, player.getUUID());
            return;
        }

        if (!activating) {
            // Deactivation gives back a new single gem of this kind, not the stack that was
            // consumed earlier.
            ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(kind.item()));
        }
        player.getInventory().setChanged();
        // The null player means the sound is sent to every nearby listener, including the player
        // who used the block.
        level.playSound(null, position,
                activating ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.GLASS_BREAK,
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        ThermalShockReforged.LOGGER.debug("Gemlock state changed: kind={}, active={}, position={}, player={}",
                kind, activating, position, player.getUUID());
    }
}
