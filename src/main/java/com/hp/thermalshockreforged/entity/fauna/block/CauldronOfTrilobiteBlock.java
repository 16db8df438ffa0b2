package com.hp.thermalshockreforged.entity.fauna.block;

import com.hp.thermalshockreforged.entity.base.AnimatedInventoryBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** A cauldron holding a trilobite; its block entity keeps a small inventory and plays the GeckoLib model. */
public final class CauldronOfTrilobiteBlock extends AnimatedInventoryBlock {

    public CauldronOfTrilobiteBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.STONE)
                .sound(SoundType.METAL)
                .strength(2.0F)
                .requiresCorrectToolForDrops()
                .noOcclusion(), CauldronOfTrilobiteBlockEntity::new);
    }
}
