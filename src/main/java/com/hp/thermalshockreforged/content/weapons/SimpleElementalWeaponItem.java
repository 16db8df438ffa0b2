/*
 * Diamond-tier sword with the standard modifiers that adds one translated description line to its
 * tooltip; this class plays no part in picking its element.
 */
package com.hp.thermalshockreforged.content.weapons;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;

/**
 * Melee weapon whose element comes from the item tags read by ElementalCombat
 * ({@code #thermal_shock_reforged:cryo_type}, {@code pyro_type}, ...).
 */
public final class SimpleElementalWeaponItem extends SwordItem {
    /**
     * Used only to build the tooltip key: for an id x, the key is
     * item.thermal_shock_reforged.x.description_0.
     */
    private final String id;

    public SimpleElementalWeaponItem(String id) {
        super(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4F)));
        this.id = id;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The description line comes after any lines the parent has already added.
        tooltip.add(Component.translatable("item.thermal_shock_reforged." + id + ".description_0"));
    }
}
