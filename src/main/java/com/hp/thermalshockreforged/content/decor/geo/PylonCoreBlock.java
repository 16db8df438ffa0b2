/*
 * Pylon core that starts an activation entity when it sits on a block matching an altar conversion
 * recipe. Placement schedules a check one tick later, and a player's use runs the same check
 * directly, both through activate. activate confirms the core is still here and looks up the
 * recipe by this block and the state below. It then decides from the progression game rule, the
 * altar progress and a config switch whether to start the activation with the recipe's loot table,
 * with none, or not at all.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.recipe.AltarConversionRecipe;
import com.hp.thermalshockreforged.entity.sanctum.PylonCoreActivationEntity;
import com.hp.thermalshockreforged.world.AltarProgressPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Pylon core: placed (or used) on an altar with a matching altar conversion recipe it starts its
 * activation, which drops the recipe's loot, or explodes while the altars are still locked.
 */
public final class PylonCoreBlock extends GeoDecorBlock {
    public PylonCoreBlock() {
        super(GeoDecorKind.PYLON_CORE);
    }

    private void activate(ServerLevel level, BlockPos pos) {
        // The scheduled tick may arrive after the core was removed or replaced; nothing happens
        // then.
        if (!level.getBlockState(pos).is(this)) {
            return;
        }
        AltarConversionRecipe recipe = AltarConversionRecipe.find(level, this, level.getBlockState(pos.below()));
        if (recipe == null) {
            return;
        }
        // Allowed when progression is not enforced, or when it is enforced and the altars are
        // unlocked.
        boolean allowed = !level.getGameRules().getBoolean(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION)
                || AltarProgressPayload.unlocked(level);
        // Locked altars with the explosion switch turned off mean no activation at all.
        if (!allowed && !WorldRulesConfig.PYLON_CORES_EXPLODE.get()) {
            return;
        }
        // A null loot table is passed only when not allowed, which is the locked case reached with
        // explosions enabled.
        PylonCoreActivationEntity.begin(level, pos, allowed ? recipe.lootTable() : null);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Skips the client and state changes from one pylon core state to another, so only a fresh
        // placement schedules a check.
        if (!level.isClientSide && !old.is(this)) {
            // The block entity exists only after placement finishes.
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        activate(level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (level instanceof ServerLevel server) {
            activate(server, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
