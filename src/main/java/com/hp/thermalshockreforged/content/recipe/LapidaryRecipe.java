/*
 * Describes a lapidary recipe: an ingredient mapped to either a loot table key or a fixed result
 * stack, plus a required sound. It also carries two chances in 0 to 1 that default to 0, and an
 * optional advancement id. `find` returns the first recipe whose ingredient accepts a non-empty
 * stack.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public record LapidaryRecipe(
        Ingredient ingredient,
        Optional<ResourceKey<LootTable>> lootTable,
        Optional<ItemStack> result,
        RecipeSound sound,
        float extraRollChance,
        float springlingChance,
        Optional<ResourceLocation> advancement
) implements DataRecipe {
    /**
     * The validate step runs on the built record. Comparing the two `isPresent` results is true
     * only when exactly one is present, so recipes with both or neither are rejected.
     */
    public static final MapCodec<LapidaryRecipe> CODEC = RecordCodecBuilder.<LapidaryRecipe>mapCodec(instance -> instance.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(LapidaryRecipe::ingredient),
            ResourceKey.codec(Registries.LOOT_TABLE).optionalFieldOf("loot_table").forGetter(LapidaryRecipe::lootTable),
            ItemStack.STRICT_CODEC.optionalFieldOf("result").forGetter(LapidaryRecipe::result),
            RecipeSound.CODEC.fieldOf("sound").forGetter(LapidaryRecipe::sound),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("extra_roll_chance", 0.0F).forGetter(LapidaryRecipe::extraRollChance),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("springling_chance", 0.0F).forGetter(LapidaryRecipe::springlingChance),
            ResourceLocation.CODEC.optionalFieldOf("advancement").forGetter(LapidaryRecipe::advancement)
    ).apply(instance, LapidaryRecipe::new))
            .validate(recipe -> recipe.lootTable.isPresent() != recipe.result.isPresent()
                    ? DataResult.success(recipe)
                    : DataResult.error(() -> "Lapidary recipe needs exactly one of loot_table or result"));

    /**
     * Returns null for an empty stack; when ingredients overlap, the first recipe in `all(level)`
     * order wins.
     */
    public static LapidaryRecipe find(Level level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        for (RecipeHolder<LapidaryRecipe> holder : RecipeContent.LAPIDARY.all(level)) {
            if (holder.value().ingredient.test(stack)) return holder.value();
        }
        return null;
    }

    /**
     * Loot-table recipes report an empty result. Fixed-result recipes return the stored stack,
     * which the inherited `assemble` copies.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result.orElse(ItemStack.EMPTY); }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.LAPIDARY.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.LAPIDARY.type().get(); }
}
