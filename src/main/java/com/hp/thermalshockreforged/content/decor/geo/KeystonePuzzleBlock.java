/*
 * Keystone puzzle blocks. The base class is a plain decoration used by the pedestal. The
 * Directional subclass acts as a button: using it sets the animation to 1, which makes it a
 * redstone source of strength 15, and schedules a tick 20 ticks later that sets it back to 0. The
 * lever kind may also show the player a hint message, gated by the world progress data.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Part of the keystone chamber puzzle; the empty keystone pedestal. */
public class KeystonePuzzleBlock extends GeoDecorBlock {
    public KeystonePuzzleBlock(GeoDecorKind kind) {
        super(kind);
    }

    /** Rinthium button or lever: using it plays its animation and gives a short redstone pulse. */
    public static final class Directional extends GeoDecorBlock.Directional {
        /**
         * 20 game ticks, one second at the normal tick rate.
         */
        private static final int PULSE_TICKS = 20;

        public Directional(GeoDecorKind kind) {
            super(kind);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                                   BlockHitResult hit) {
            // Only the server acts, and only while no pulse is running; a use during a pulse
            // changes nothing but still reports success.
            if (level instanceof ServerLevel server && state.getValue(ANIMATION) == 0) {
                server.setBlock(pos, state.setValue(ANIMATION, 1), Block.UPDATE_ALL);
                // Neighbours are told to recheck, so redstone picks up the new signal from
                // getSignal.
                server.updateNeighborsAt(pos, this);
                server.scheduleTick(pos, this, PULSE_TICKS);
                server.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 1.0F, 1.0F);
                // The progress data is touched only for the lever kind, and the message shows only
                // when markKeystoneLeverHintShown returns true.
                if (kind == GeoDecorKind.RINTHIUM_LEVER && WorldProgressData.get(server).markKeystoneLeverHintShown()) {
                    player.displayClientMessage(
                            Component.translatable("message.thermal_shock_reforged.keystone.puzzle_lever"), false);
                }
            }
            // Success on the client makes the arm swing; on the server the use is consumed.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        /** Ends the pulse. */
        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            // The check keeps a tick that finds the pulse already ended from updating neighbours
            // and playing the sound again.
            if (state.getValue(ANIMATION) != 0) {
                level.setBlock(pos, state.setValue(ANIMATION, 0), Block.UPDATE_ALL);
                level.updateNeighborsAt(pos, this);
                level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }

        @Override
        protected boolean isSignalSource(BlockState state) {
            return true;
        }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
            // A weak signal of 15 on every side during the pulse, 0 otherwise.
            return state.getValue(ANIMATION) != 0 ? 15 : 0;
        }
    }

    /** Pedestal holding the keystone. */
    public static final class Pedestal extends KeystonePuzzleBlock {
        public Pedestal() {
            super(GeoDecorKind.KEYSTONE_PEDESTAL);
        }
    }
}
