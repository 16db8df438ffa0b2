/*
 * A plain full block whose light blocking is a fixed number chosen at construction, the same for
 * every state and position. Unlike the factories, a negative value is not read as "use the
 * default" and is returned as is.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialBlock extends Block {

    private final int blockedLight;

    public MaterialBlock(BlockBehaviour.Properties properties, int blockedLight) {
        super(properties);
        this.blockedLight = blockedLight;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
        return blockedLight;
    }
}
