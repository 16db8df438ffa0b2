/*
 * A plain wooden block with no behaviour of its own; a note block standing on it plays the bass
 * drum.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Rain drum block. */
public final class RainDrumBlock extends Block {
    public RainDrumBlock() {
        // A single strength value sets both hardness and blast resistance to 1.5.
        super(Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.WOOD).strength(1.5F));
    }
}
