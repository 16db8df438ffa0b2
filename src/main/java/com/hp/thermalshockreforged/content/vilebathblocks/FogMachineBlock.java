/*
 * Metal block with destroy time 2 and blast resistance 6 that drops only when broken with the
 * correct tool and does not occlude neighbouring faces.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/** Fog machine block. */
final class FogMachineBlock extends Block {
    FogMachineBlock() {
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(2.0F, 6.0F)
                .requiresCorrectToolForDrops().noOcclusion());
    }
}
