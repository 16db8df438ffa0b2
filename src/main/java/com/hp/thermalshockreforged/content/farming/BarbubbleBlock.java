package com.hp.thermalshockreforged.content.farming;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Grown barbubble crop (cutout model); its drops come from its loot table. */
public final class BarbubbleBlock extends Block {
    public BarbubbleBlock() {
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.CROP).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY));
    }
}
