/*
 * Deepslate-brick decor block configured by a variant number: variant 1 is red on maps, 2 is blue,
 * and any other value uses the deepslate colour.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Chiseled mantlestone (variant 0) and the red (1) and blue (2) crystalleye lamps. */
class CrystalleyeBlock extends Block {
    CrystalleyeBlock(int variant) {
        // Every variant other than 0 emits full light 15, and variant 0 emits none. All variants
        // drop only when mined with the right tool.
        super(Properties.of()
                .mapColor(switch (variant) {
                    case 1 -> MapColor.COLOR_RED;
                    case 2 -> MapColor.COLOR_BLUE;
                    default -> MapColor.DEEPSLATE;
                })
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.DEEPSLATE_BRICKS)
                .strength(3.0F, 6.0F)
                .requiresCorrectToolForDrops()
                .lightLevel(state -> variant == 0 ? 0 : 15));
    }
}
