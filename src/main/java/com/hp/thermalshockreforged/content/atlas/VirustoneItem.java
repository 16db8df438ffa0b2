package com.hp.thermalshockreforged.content.atlas;

import net.minecraft.world.item.Item;

/** Virustone: used on a guardian pylon to start its activation. */
class VirustoneItem extends Item {
    VirustoneItem() { super(new Properties()); }
}
