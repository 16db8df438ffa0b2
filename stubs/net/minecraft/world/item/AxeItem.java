// Stand-in for Minecraft's net.minecraft.world.item.AxeItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * Unlike Minecraft's AxeItem, this stub has no useOn, so logs are never stripped.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_AXE, properties);
    }
}
