/*
 * Block item for the glowstick that adds nothing to the animated block item base it extends.
 */
package com.hp.thermalshockreforged.content.lights;

import com.hp.thermalshockreforged.entity.base.AnimatedBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class GlowstickItem extends AnimatedBlockItem {

    public GlowstickItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
