package com.hp.thermalshockreforged.content.utility;

import net.minecraft.world.item.Item;

/** Chisel; nothing in the mod gives it more than being a tool item. */
public final class ChiselItem extends Item {

    public ChiselItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
