// Stand-in for Minecraft's net.minecraft.advancements.CriteriaTriggers: the game's triggers the stand-in fires.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ChangeDimensionTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;

public final class CriteriaTriggers {
    public static final ChangeDimensionTrigger CHANGED_DIMENSION = new ChangeDimensionTrigger();
    public static final InventoryChangeTrigger INVENTORY_CHANGED = new InventoryChangeTrigger();

    private CriteriaTriggers() {}
}
