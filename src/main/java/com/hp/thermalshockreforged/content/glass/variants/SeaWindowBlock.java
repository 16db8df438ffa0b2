/*
 * Seaglass window block that forwards its properties and a fixed zero to the variant glass base.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Seaglass window. */
public final class SeaWindowBlock extends VariantGlassBlock {
    public SeaWindowBlock(BlockBehaviour.Properties properties) {
        super(properties, 0);
    }
}
