/*
 * Decoration block that cannot be broken in survival because its hardness is -1. Its blast
 * resistance is very large, and it does not occlude neighbouring faces.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/** Train terminal decoration. */
class TrainTerminalBlock extends Block {
    TrainTerminalBlock() {
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(-1.0F, 3600000.0F).noOcclusion());
    }
}
