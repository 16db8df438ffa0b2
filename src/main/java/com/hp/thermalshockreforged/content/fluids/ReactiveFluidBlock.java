/*
 * Places a flowing fluid in the world as a liquid block, passing the fluid and the block
 * properties straight to the vanilla liquid block behaviour.
 */
package com.hp.thermalshockreforged.content.fluids;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;

/** Placed springelatin or blood. */
public final class ReactiveFluidBlock extends LiquidBlock {
    public ReactiveFluidBlock(FlowingFluid fluid, boolean springelatin, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }
}
