/*
 * Full metal storage block whose map colour is chosen by the caller. It gives note blocks the iron
 * xylophone sound, has strength 5 and blast resistance 6, and drops only when mined with the
 * correct tool.
 */
package com.hp.thermalshockreforged.content.metalblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Storage block of a metal. */
public final class MetalStorageBlock extends Block {
    public MetalStorageBlock(MapColor color) {
        super(BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.IRON_XYLOPHONE)
                .sound(SoundType.METAL)
                .strength(5.0F, 6.0F)
                .requiresCorrectToolForDrops());
    }
}
