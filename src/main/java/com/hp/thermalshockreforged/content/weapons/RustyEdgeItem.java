/*
 * Sword on the iron tier with the standard modifiers: +3 attack damage over the tier and -2.4
 * attack speed.
 */
package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/** A worn iron-grade sword. */
public final class RustyEdgeItem extends SwordItem {
    public RustyEdgeItem() {
        super(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F)));
    }
}
