package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record NpcTradeEntry(String npc, List<Row> rows, List<Component> info) {
    /**
     * levels of 0 or less shows no XP label. A null condition shows no lock icon or condition
     * tooltip.
     */
    public record Row(List<ItemStack> costs, int levels, ItemStack result, Component condition) {
    }
}
