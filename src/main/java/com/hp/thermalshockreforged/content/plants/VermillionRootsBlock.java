/*
 * Root block that breaks instantly and has no collision. Placing another block over it replaces
 * it, it is randomly shifted on x and z like grass, and pistons destroy it.
 */
package com.hp.thermalshockreforged.content.plants;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Roots growing on vermillion ground. */
public final class VermillionRootsBlock extends Block {
    public VermillionRootsBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_RED)
                .sound(SoundType.ROOTS)
                .instabreak()
                .noCollission()
                .replaceable()
                .offsetType(BlockBehaviour.OffsetType.XZ)
                .pushReaction(PushReaction.DESTROY));
    }
}
