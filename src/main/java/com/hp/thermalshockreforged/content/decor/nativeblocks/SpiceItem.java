/*
 * Item that adds one translated description line under the item's normal tooltip and reports a use
 * time of 10 ticks. The translation key is fixed per instance at construction.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Spice currency item with a description line, like adamantine spice. */
class SpiceItem extends Item {
    /**
     * Translation key, not display text; it is resolved when the tooltip is built.
     */
    private final String description;

    SpiceItem(Item.Properties properties, String description) {
        super(properties);
        this.description = description;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity consumer) {
        // 10 ticks is half a second at the normal 20 ticks per second.
        return 10;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // This line is added after the superclass lines, so it shows below them.
        tooltip.add(Component.translatable(description));
    }
}
