package com.hp.thermalshockreforged.entity.spore.block;

import com.hp.thermalshockreforged.entity.base.AnimatedInventoryBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** The spore pod; its block entity keeps a small inventory and plays the GeckoLib model. */
public final class SporePodBlock extends AnimatedInventoryBlock {

    public SporePodBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_PURPLE)
                .sound(SoundType.SLIME_BLOCK)
                .strength(1.0F)
                .noOcclusion(), SporePodBlockEntity::new);
    }
}
