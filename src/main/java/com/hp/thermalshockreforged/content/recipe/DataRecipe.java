/*
 * Supplies shared defaults that let the mod's recipe records sit in the vanilla recipe manager
 * without joining vanilla crafting. Generic-input matching always fails, no crafting grid size
 * fits, and the recipes are flagged special and unannounced. Each recipe type therefore provides
 * its own static lookups.
 */
package com.hp.thermalshockreforged.content.recipe;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

/** Common base for custom recipes; they never match through the generic recipe input path. */
public interface DataRecipe extends Recipe<RecipeInput> {
    @Override default boolean matches(RecipeInput input, Level level) { return false; }
    /**
     * Copies whatever `getResultItem` returns, so types that return their stored stack still hand
     * out a fresh one.
     */
    @Override default ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }
    @Override default boolean canCraftInDimensions(int width, int height) { return false; }
    /**
     * Defaults to empty for types that have no single fixed output.
     */
    @Override default ItemStack getResultItem(HolderLookup.Provider registries) { return ItemStack.EMPTY; }
    @Override default boolean isSpecial() { return true; }
    @Override default boolean showNotification() { return false; }
    @Override default boolean isIncomplete() { return false; }
}
