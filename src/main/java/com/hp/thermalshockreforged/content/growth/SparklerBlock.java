package com.hp.thermalshockreforged.content.growth;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Part of a vermillion sparkler: the stem (no light) or one of the glowing tops. */
public final class SparklerBlock extends Block {
    public SparklerBlock(int light) {
        super(Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY).lightLevel(state -> light));
    }
}
