package com.hp.thermalshockreforged.entity.gardenling;

import com.hp.thermalshockreforged.entity.base.EntityConstructorBlock;

/** Placing it builds the machine: the block turns into a freshly spawned GardenlingEntity. */
public final class GardenlingConstructorBlock extends EntityConstructorBlock {

    public GardenlingConstructorBlock() {
        super(GardenlingContent.GARDENLING);
    }
}
