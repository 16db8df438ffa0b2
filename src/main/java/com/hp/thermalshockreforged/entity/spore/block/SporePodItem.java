/*
 * Block item for the spore pod; it passes its block and properties unchanged to the animated block
 * item base.
 */
package com.hp.thermalshockreforged.entity.spore.block;

import com.hp.thermalshockreforged.entity.base.AnimatedBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class SporePodItem extends AnimatedBlockItem {

    public SporePodItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
