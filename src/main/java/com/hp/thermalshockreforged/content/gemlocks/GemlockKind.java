/*
 * Lists the four gemlock variants. Each one pairs a gem name with a map colour and builds its
 * registry id from the gem name.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.MapColor;

public enum GemlockKind {
    RUBY("ruby", MapColor.COLOR_RED),
    MALACHITE("malachite", MapColor.COLOR_GREEN),
    BISMUTH("bismuth", MapColor.METAL),
    PHOBOTITE("phobotite", MapColor.COLOR_PURPLE);

    public final String gem;
    public final String id;
    public final MapColor mapColor;

    GemlockKind(String gem, MapColor mapColor) {
        this.gem = gem;
        // For example, RUBY gets the id "ruby_gemlock", which GemlocksContent uses as the block's
        // registry name.
        this.id = gem + "_gemlock";
        this.mapColor = mapColor;
    }

    public Item item() {
        // Looks up the gem item by its gem name each time it is called. For example, RUBY looks up
        // "ruby".
        return MaterialContent.items().get(gem).get();
    }
}
