// Stand-in for Minecraft's net.minecraft.world.item.TieredItem: only the members this mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's, this stub never uses the tier's repair ingredient for repairs.
 */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    @Override
    public int getEnchantmentValue() {
        return tier.getEnchantmentValue();
    }

}
