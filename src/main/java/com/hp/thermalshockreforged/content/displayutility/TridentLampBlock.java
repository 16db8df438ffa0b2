/*
 * Glass-sounding lamp block that breaks almost instantly at hardness 0.3 and gives full light
 * level 15 in every state.
 */
package com.hp.thermalshockreforged.content.displayutility;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Lamp block giving full light. */
public final class TridentLampBlock extends Block {
    public TridentLampBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_CYAN)
                .sound(SoundType.GLASS)
                .strength(0.3F)
                .lightLevel(state -> 15));
    }
}
