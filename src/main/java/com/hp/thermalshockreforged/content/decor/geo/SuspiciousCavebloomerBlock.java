/*
 * Suspicious cavebloomer decor whose use on the server is handed to its
 * SuspiciousCavebloomerBlockEntity. The block state carries a SPAWNING flag that starts false.
 * getTicker reads this flag and returns a server-side ticker that calls tickSummons only while the
 * flag is true. Whoever sets or clears SPAWNING therefore switches the entity's ticking on or off.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Suspicious cavebloomer: using it summons budding bloomlings, later the angry cavebloomer itself. */
public final class SuspiciousCavebloomerBlock extends GeoDecorBlock {
    /** True while bloomling summons are pending; only then does the block entity tick. */
    public static final BooleanProperty SPAWNING = BooleanProperty.create("spawning");

    public SuspiciousCavebloomerBlock() {
        super(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER);
        // A newly placed block has no pending summons and therefore no ticker.
        registerDefaultState(defaultBlockState().setValue(SPAWNING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SPAWNING);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // If the block entity is missing or of another type, nothing happens, yet success is still
        // reported.
        if (level instanceof ServerLevel server
                && server.getBlockEntity(pos) instanceof SuspiciousCavebloomerBlockEntity entity) {
            entity.interact(server);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Client levels never tick, and neither do states with SPAWNING false. Because the ticker
        // is chosen from the state, a state change is what starts or stops ticking.
        if (level.isClientSide || !state.getValue(SPAWNING)) {
            return null;
        }
        return (tickLevel, pos, tickState, entity) -> {
            if (entity instanceof SuspiciousCavebloomerBlockEntity cavebloomer) {
                // The cast holds because this ticker is only returned for a non-client level.
                cavebloomer.tickSummons((ServerLevel) tickLevel);
            }
        };
    }
}
