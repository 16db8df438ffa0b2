/*
 * Glass cube that only forwards its properties, with a fixed zero, to the shared variant glass
 * base.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Ghostglass or liteprism glass cube. */
public final class FacedGlassBlock extends VariantGlassBlock {
    public FacedGlassBlock(BlockBehaviour.Properties properties) {
        super(properties, 0);
    }
}
