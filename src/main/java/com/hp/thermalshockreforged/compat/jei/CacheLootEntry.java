package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The lines of a cache loot page. A line with a title is drawn as a header row.
 */
public record CacheLootEntry(List<Line> lines) {
    /**
     * title may be null. A null title marks an ordinary row of outputs, and a non-null one is
     * drawn to the right of the line's slots.
     */
    public record Line(List<MachineEntry.Slot> slots, Component title) {
    }
}
