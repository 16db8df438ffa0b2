package com.hp.thermalshockreforged.content.utility;

import net.minecraft.world.item.Item;

/** Pesticide; nothing in the mod gives it more than being an item. */
public final class PesticideItem extends Item {

    public PesticideItem() {
        super(new Item.Properties());
    }
}
