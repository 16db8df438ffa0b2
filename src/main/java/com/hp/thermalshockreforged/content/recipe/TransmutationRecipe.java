/*
 * Defines a data-driven recipe that maps one non-empty ingredient to a result stack, and find
 * scans every loaded transmutation recipe in id order for the first ingredient that accepts a
 * given stack.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** Turns any stack matching the ingredient into the result. */
public record TransmutationRecipe(Ingredient ingredient, ItemStack result) implements DataRecipe {
    public static final MapCodec<TransmutationRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(TransmutationRecipe::ingredient),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(TransmutationRecipe::result)).apply(i, TransmutationRecipe::new));

    /** Returns the first recipe, in id order, whose ingredient matches the stack. */
    public static TransmutationRecipe find(Level level, ItemStack input) {
        // Empty input returns null without fetching or sorting any recipes.
        if (input.isEmpty()) return null;
        // all sorts by id, so when several ingredients accept the same stack the lowest id wins;
        // each call fetches and sorts the whole list again.
        for (RecipeHolder<TransmutationRecipe> holder : RecipeContent.TRANSMUTATION.all(level))
            if (holder.value().ingredient.test(input)) return holder.value();
        return null;
    }

    /**
     * Returns the stored stack itself rather than a copy.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider r) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.TRANSMUTATION.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.TRANSMUTATION.type().get(); }
}
