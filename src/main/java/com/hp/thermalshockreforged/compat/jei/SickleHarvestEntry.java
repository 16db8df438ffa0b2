/*
 * Holds one sickle-harvest row for JEI: the sickles, the plant, its drops (each with an optional
 * tooltip note) and the biome names.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record SickleHarvestEntry(List<ItemStack> sickles, List<ItemStack> plant,
                                 List<SickleHarvestEntry.Drop> drops, List<Component> biomes) {
    public record Drop(List<ItemStack> stacks, Component note) {
    }
}
