/*
 * Decorative plant block with no behaviour of its own: it breaks instantly, has no collision or
 * occlusion, and is destroyed rather than pushed by pistons.
 */
package com.hp.thermalshockreforged.content.growth;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Blossom at the tip of a spire stem. */
public final class SpireTipBlock extends Block {
    public SpireTipBlock() {
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY));
    }
}
