/*
 * Plain stone-like decor block: black on maps, stone sounds, hardness 1.5 and blast resistance
 * 6.0, with no behaviour of its own.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/** Constellation block decoration. */
class ConstellationBlock extends Block {
    ConstellationBlock() {
        super(Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.STONE).strength(1.5F, 6.0F));
    }
}
