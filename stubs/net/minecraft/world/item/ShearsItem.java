// Stand-in for Minecraft's net.minecraft.world.item.ShearsItem: only the members this mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    /**
     * Minecraft's rules also cover cobweb, vines and glow lichen.
     */
    public static Tool createToolProperties() {
        return new Tool(List.of(
                Tool.Rule.minesAndDrops(BlockTags.LEAVES, 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.WOOL, 5.0F)), 1.0F, 1);
    }
}
