/*
 * The block entity for the chilloo egg. All of its behaviour comes from PondlerEggBlockEntity;
 * this class only supplies the registered CHILLOO_EGG_ENTITY type.
 */
package com.hp.thermalshockreforged.entity.ecosystem.block;

import com.hp.thermalshockreforged.content.PondlerEggBlockEntity;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Chilloo egg: incubates like the pondler egg. */
public final class ChillooEggBlockEntity extends PondlerEggBlockEntity {
    public ChillooEggBlockEntity(BlockPos pos, BlockState state) {
        super(EcosystemContent.CHILLOO_EGG_ENTITY.get(), pos, state);
    }
}
