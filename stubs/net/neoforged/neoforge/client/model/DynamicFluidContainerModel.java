// Stand-in for NeoForge's net.neoforged.neoforge.client.model.DynamicFluidContainerModel: only the members this mod calls.
package net.neoforged.neoforge.client.model;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

public class DynamicFluidContainerModel {
    /** Tints the fluid layer (tint index 1) of a bucket with its fluid type's client tint. */
    public static class Colors implements ItemColor {
        @Override
        public int getColor(ItemStack stack, int tintIndex) {
            if (tintIndex != 1 || !(stack.getItem() instanceof BucketItem bucket))
                return 0xFFFFFFFF;
            IClientFluidTypeExtensions extensions = ClientExtensionsManager.FLUID_TYPE_EXTENSIONS.get(bucket.content.getFluidType());
            return extensions == null ? 0xFFFFFFFF : extensions.getTintColor();
        }
    }
}
