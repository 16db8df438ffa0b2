package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

/** The raw catch of a torpedo; cooked_torpedo is its cooked form. */
public final class RawTorpedoItem extends Item {
    public RawTorpedoItem() {
        super(new Item.Properties().stacksTo(1)
                .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F).build()));
    }
}
