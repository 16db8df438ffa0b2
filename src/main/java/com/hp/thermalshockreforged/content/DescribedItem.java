/*
 * An item that adds one translated tooltip line for each description key, after whatever lines the
 * base item adds.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Item with one translated tooltip line per description key. */
public class DescribedItem extends Item {
    private final List<String> descriptions;

    public DescribedItem(Item.Properties properties, String... descriptions) {
        super(properties);
        // List.of copies the keys into an immutable list and throws on a null key.
        this.descriptions = List.of(descriptions);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // Lines are added in the order the keys were given, and a key with no translation shows as
        // the raw key.
        descriptions.forEach(key -> lines.add(Component.translatable(key)));
    }
}
