/*
 * Stone lamp that gives full light level 15 in every state and breaks without needing the correct
 * tool. The Chromatic variant inherits these properties unchanged.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/** Shale lamp. */
class ShaleLampBlock extends Block {
    ShaleLampBlock() {
        super(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F)
                .lightLevel(state -> 15));
    }

    /** Chromatic shale lamp. */
    static final class Chromatic extends ShaleLampBlock {
        Chromatic() {
        }
    }
}
