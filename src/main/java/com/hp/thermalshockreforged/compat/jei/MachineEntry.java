/*
 * Recipe data for MachineCategory: input and output slots with alternative stacks and notes, plus
 * an optional xp label and tooltip.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record MachineEntry(List<Slot> inputs, List<Slot> outputs, Component xp, List<Component> xpTooltip) {
    public record Slot(List<ItemStack> stacks, List<Component> notes) {
    }
}
