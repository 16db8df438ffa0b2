/*
 * Greenhouse glass block that only forwards its properties, with a fixed zero, to the variant
 * glass base.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Greenhouse glass. */
public final class GreenhouseGlassBlock extends VariantGlassBlock {
    public GreenhouseGlassBlock(BlockBehaviour.Properties properties) {
        super(properties, 0);
    }
}
