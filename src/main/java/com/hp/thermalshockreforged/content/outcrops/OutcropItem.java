/*
 * Block item for an outcrop that keeps its OutcropKind in a public field and uses default item
 * properties.
 */
package com.hp.thermalshockreforged.content.outcrops;

import com.hp.thermalshockreforged.entity.base.AnimatedBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class OutcropItem extends AnimatedBlockItem {
    public final OutcropKind kind;

    public OutcropItem(Block block, OutcropKind kind) {
        super(block, new Item.Properties());
        this.kind = kind;
    }
}
