package com.hp.thermalshockreforged.entity.liftbug;

import com.hp.thermalshockreforged.entity.base.EntityConstructorBlock;

/** Placing it builds the machine: the block turns into a freshly spawned LiftbugEntity. */
public final class LiftbugConstructorBlock extends EntityConstructorBlock {

    public LiftbugConstructorBlock() {
        super(LiftbugContent.LIFTBUG);
    }
}
