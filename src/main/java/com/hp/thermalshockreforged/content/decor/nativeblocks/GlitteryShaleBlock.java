/*
 * Stone decor block with hardness 1.5 and resistance 6.0 and the bass drum note block sound. It
 * drops only when mined with the right tool.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Glittery shale stone. */
class GlitteryShaleBlock extends Block {
    GlitteryShaleBlock() {
        super(Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.STONE)
                .strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    }
}
