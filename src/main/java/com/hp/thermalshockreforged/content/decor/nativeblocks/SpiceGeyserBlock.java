package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.content.farming.GeyserBlock;

/** Spice geyser: a block with an item inventory. */
class SpiceGeyserBlock extends GeyserBlock {
    SpiceGeyserBlock() {
        super(SpiceGeyserBlockEntity::new);
    }
}
