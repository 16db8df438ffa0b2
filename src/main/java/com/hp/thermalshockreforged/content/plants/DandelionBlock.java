package com.hp.thermalshockreforged.content.plants;

import java.util.List;

import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Loque dandelion, plain or windblown (the two differ only in their models). */
public final class DandelionBlock extends FlowerBlock {
    public DandelionBlock(boolean windblown, BlockBehaviour.Properties properties) {
        super(new SuspiciousStewEffects(List.of()), properties);
    }
}
