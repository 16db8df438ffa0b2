/*
 * The block item for the cauldron of trilobite; its looping idle model comes wholly from
 * AnimatedBlockItem.
 */
package com.hp.thermalshockreforged.entity.fauna.block;

import com.hp.thermalshockreforged.entity.base.AnimatedBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class CauldronOfTrilobiteItem extends AnimatedBlockItem {

    public CauldronOfTrilobiteItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
