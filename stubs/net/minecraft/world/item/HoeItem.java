// Stand-in for Minecraft's net.minecraft.world.item.HoeItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * Unlike Minecraft's HoeItem, this stub has no useOn, so soil is never tilled.
 */
public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_HOE, properties);
    }
}
