/*
 * Defines a stone-like block with no collision box whose isLadder override answers true for any
 * entity, so a living entity inside the block's space counts as climbing.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Climbing wall: entities inside it climb like on a ladder. */
class RockClimbingWallBlock extends Block {
    RockClimbingWallBlock() {
        // Gray is the default map color. The other constructor lets a variant pick its own.
        this(MapColor.COLOR_GRAY);
    }

    RockClimbingWallBlock(MapColor color) {
        // noCollission is what lets an entity stand inside the block at all, which the ladder
        // behaviour depends on. The value 1.5 is the hardness and 6.0 the explosion resistance.
        super(Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE)
                .strength(1.5F, 6.0F).requiresCorrectToolForDrops().noCollission());
    }

    @Override
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        return true;
    }
}
