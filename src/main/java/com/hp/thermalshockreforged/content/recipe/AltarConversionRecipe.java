/*
 * Defines a data-driven rule that pairs one core block with a list of accepted altar blocks and a
 * loot table key. The codec reads these three fields from recipe data. `find` scans every loaded
 * recipe of this type in the order `RecipeContent.ALTAR_CONVERSION.all` returns them. It returns
 * the first recipe whose core is the given block and whose altar list accepts the given state, or
 * null.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** Altar structure conversion: a core block with a matching altar block yields a loot table. */
public record AltarConversionRecipe(
        Holder<Block> core,
        List<Holder<Block>> altars,
        ResourceKey<LootTable> lootTable
) implements DataRecipe {
    /**
     * The altars list must hold between 1 and 64 entries, so an empty or longer list fails
     * decoding. Block names resolve through the built-in block registry.
     */
    public static final MapCodec<AltarConversionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.BLOCK.holderByNameCodec().fieldOf("core")
                    .forGetter(AltarConversionRecipe::core),
            BuiltInRegistries.BLOCK.holderByNameCodec().listOf(1, 64).fieldOf("altars")
                    .forGetter(AltarConversionRecipe::altars),
            ResourceKey.codec(Registries.LOOT_TABLE).fieldOf("loot_table")
                    .forGetter(AltarConversionRecipe::lootTable)
    ).apply(instance, AltarConversionRecipe::new));

    /**
     * The core is compared by `Block` identity, while the altar is checked with `BlockState.is`
     * against each holder, so any property variant of a listed block matches. If two recipes share
     * a core and an altar block, the earlier one wins; callers must handle the null returned when
     * nothing matches.
     */
    public static AltarConversionRecipe find(Level level, Block core, BlockState altar) {
        for (RecipeHolder<AltarConversionRecipe> holder : RecipeContent.ALTAR_CONVERSION.all(level)) {
            AltarConversionRecipe recipe = holder.value();
            if (recipe.core.value() != core) continue;
            for (Holder<Block> candidate : recipe.altars) if (altar.is(candidate)) return recipe;
        }
        return null;
    }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.ALTAR_CONVERSION.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.ALTAR_CONVERSION.type().get(); }
}
