package com.hp.thermalshockreforged.entity.cavebloomer;

import net.minecraft.world.item.Item;

/** The Angry Cavebloomer boss box; nothing in the mod gives it more than being an item. */
public final class CavebloomerBossBoxItem extends Item {

    public CavebloomerBossBoxItem() {
        super(new Item.Properties());
    }
}
