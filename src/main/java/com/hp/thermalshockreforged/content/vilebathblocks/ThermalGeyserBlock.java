package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.content.farming.GeyserBlock;

/** Thermal geyser: a block with an item inventory. */
final class ThermalGeyserBlock extends GeyserBlock {
    ThermalGeyserBlock() {
        super(ThermalGeyserBlockEntity::new);
    }
}
