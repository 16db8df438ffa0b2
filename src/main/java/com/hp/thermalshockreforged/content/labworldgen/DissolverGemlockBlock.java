/*
 * Handles an unbreakable lock block with two states. Using phobotite on the idle state switches it
 * to the lit state, spawns a DissolverCycleEntity and consumes one phobotite. Each step is
 * checked, and the block state is restored if spawning fails or the held stack changes before the
 * item is consumed.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public final class DissolverGemlockBlock extends Block {
    /**
     * State 0 is idle and can be activated; state 1 has been activated, emits light 15 and cannot
     * be activated again.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    public DissolverGemlockBlock() {
        super(Properties.of()
                .mapColor(MapColor.STONE)
                .sound(SoundType.STONE)
                .strength(-1F, 3_600_000F)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK)
                .lightLevel(state -> state.getValue(BLOCKSTATE) == 1 ? 15 : 0));
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOCKSTATE);
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // The block fully blocks light in both states, even while it emits light.
        return 15;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // Only the main-hand call on the server acts. SUCCESS is returned on both sides and for
        // either hand, so the held item's own use does not run.
        if (hand == InteractionHand.MAIN_HAND && level instanceof ServerLevel serverLevel) {
            activate(serverLevel, pos, player);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Using the block with an empty hand is consumed without any effect.
        return InteractionResult.SUCCESS;
    }

    private void activate(ServerLevel level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        ItemStack main = player.getMainHandItem();
        // The state is re-read from the level, and only an idle lock held with phobotite in the
        // main hand continues.
        if (!state.is(this)
                || state.getValue(BLOCKSTATE) != 0
                || !main.is(MaterialContent.items().get("phobotite").get())
                || main.isEmpty()) {
            return;
        }

        var task = LabWorldgenContent.DISSOLVER_CYCLE.get().create(level);
        if (task == null) {
            ThermalShockReforged.LOGGER.debug("Dissolver task creation failed at {}", pos);
            return;
        }
        // The entity is armed before the block changes, so it schedules itself as soon as it joins
        // the level.
        task.prepare(level, pos);
        BlockState active = state.setValue(BLOCKSTATE, 1);
        // If the state change is refused, the prepared entity is simply dropped without ever being
        // added.
        if (!level.setBlock(pos, active, Block.UPDATE_ALL)) {
            return;
        }
        if (!level.addFreshEntity(task)) {
            // The original state is restored only if the block still shows the active state set
            // above, so a later change is not overwritten.
            if (level.getBlockState(pos).equals(active)) {
                level.setBlock(pos, state, Block.UPDATE_ALL);
            }
            ThermalShockReforged.LOGGER.debug("Dissolver task insertion failed at {}", pos);
            return;
        }

        // Roll back if the held item changed while the task was being spawned
        if (player.getMainHandItem() != main
                || main.isEmpty()
                || !main.is(MaterialContent.items().get("phobotite").get())) {
            task.discard();
            if (level.getBlockState(pos).equals(active)) {
                level.setBlock(pos, state, Block.UPDATE_ALL);
            }
            return;
        }
        // The item is consumed only after the block and entity are both committed, and the
        // inventory is marked changed so the new count is saved.
        main.shrink(1);
        player.getInventory().setChanged();
        level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
        ThermalShockReforged.LOGGER.debug("Dissolver activated at {} in {} by {}",
                pos, level.dimension().location(), player.getUUID());
    }
}
