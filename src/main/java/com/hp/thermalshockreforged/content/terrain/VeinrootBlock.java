/*
 * Defines a block of red root strands that has no collision box and no occlusion, breaks instantly
 * with root sounds, and is destroyed rather than moved when a piston pushes it.
 */
package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Veinroot strand and its ends. */
public final class VeinrootBlock extends Block {
    public VeinrootBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_RED)
                .sound(SoundType.ROOTS)
                .instabreak()
                .noCollission()
                .noOcclusion()
                .pushReaction(PushReaction.DESTROY));
    }
}
