/*
 * Plain item with default properties and no behaviour of its own.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.world.item.Item;

public final class BarbubbleMelonItem extends Item {
    public BarbubbleMelonItem() {
        super(new Item.Properties());
    }
}
