/*
 * Plain stone-like building block: black on maps, bass-drum note, stone sounds, hardness 1.5 and
 * blast resistance 6, and it drops only when mined with the correct tool.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Mantleslag: the ground an Icidroviathan moves at full speed on. */
class MantleslagBlock extends Block {
    MantleslagBlock() {
        super(Properties.of().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    }
}
