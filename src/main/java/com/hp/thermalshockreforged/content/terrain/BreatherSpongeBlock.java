/*
 * Sponge-sounding block with yellow map colour whose destroy time and blast resistance are both
 * 0.6; it has no behaviour beyond these block properties.
 */
package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Breather sponge; its item brews awkward potions into water breathing. */
public final class BreatherSpongeBlock extends Block {
    public BreatherSpongeBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_YELLOW)
                .sound(SoundType.SPONGE)
                .strength(0.6F));
    }
}
