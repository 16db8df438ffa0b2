/*
 * Wood block that, as a rotated pillar, carries an axis property so it can lie along any of the
 * three axes; lava can set it alight, it plays the bass note-block instrument, and its strength is
 * 2.
 */
package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Log overgrown by the infestation; placed along an axis like any log. */
public final class InfestedLogBlock extends RotatedPillarBlock {
    public InfestedLogBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(2.0F)
                .ignitedByLava());
    }
}
