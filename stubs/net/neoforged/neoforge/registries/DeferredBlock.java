// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredBlock: a DeferredHolder for a block.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
    protected DeferredBlock(ResourceKey<Block> key) { super(key); }

    public static <T extends Block> DeferredBlock<T> createBlock(ResourceLocation key) { return createBlock(ResourceKey.create(Registries.BLOCK, key)); }

    public static <T extends Block> DeferredBlock<T> createBlock(ResourceKey<Block> key) { return new DeferredBlock<>(key); }

    public ItemStack toStack() { return toStack(1); }

    /**
     * A block with no item gives an empty stack here; NeoForge throws instead.
     */
    public ItemStack toStack(int count) { return new ItemStack(get(), count); }

    @Override public Item asItem() { return get().asItem(); }
}
