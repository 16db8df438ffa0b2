package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.entity.base.EntityConstructorBlock;

/** Placing it builds the machine: the block turns into a freshly spawned IcidrostriderEntity. */
public final class StriderConstructorBlock extends EntityConstructorBlock {

    public StriderConstructorBlock() {
        super(IceSquadContent.STRIDER);
    }
}
