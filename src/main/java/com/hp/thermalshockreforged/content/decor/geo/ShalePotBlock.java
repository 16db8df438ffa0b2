/*
 * A decor pot with a three-value VARIANT block-state property and a small chance to release a mob
 * when a player breaks it. createBlockStateDefinition registers the property and the constructor
 * defaults it to 0. Breaking goes through the parent first. Then, on the server only, if the block
 * really left its position, a 2.5% roll summons a SkullscorEntity there with no starting motion.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.pots.SkullscorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public final class ShalePotBlock extends GeoDecorBlock {
    /**
     * VARIANT holds 0, 1 or 2 and is stored in the block state under the key "blockstate".
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 2);

    public ShalePotBlock() {
        super(GeoDecorKind.SHALE_POT);
        // VARIANT can be set here because createBlockStateDefinition has already added it to the
        // state definition built by the parent constructor.
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        boolean destroyed = super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
        // The is(this) check skips the roll when the pot is still in place even though the parent
        // reported destruction. A nextDouble below 0.025 means about one summon in every forty
        // breaks.
        if (destroyed && level instanceof ServerLevel server
                && !server.getBlockState(pos).is(this)
                && server.random.nextDouble() < 0.025) {
            SkullscorEntity skullscor = PotContent.SKULLSCOR.get().spawn(server, pos, MobSpawnType.MOB_SUMMONED);
            // spawn can return null, so motion is zeroed only on success, which keeps the mob from
            // drifting off its spawn spot.
            if (skullscor != null) skullscor.setDeltaMovement(0.0, 0.0, 0.0);
        }
        return destroyed;
    }
}
