/*
 * Describes a centrifuge recipe: two energy ingredients tested against slots 0 and 1, one main
 * ingredient for slot 2, and a result stack. `find` returns the first recipe whose three tests all
 * pass. `accepts` checks a single slot against any recipe, regardless of what the other slots
 * hold.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record CentrifugeRecipe(
        List<Ingredient> energy,
        Ingredient ingredient,
        ItemStack result
) implements DataRecipe {
    /**
     * Decoding requires exactly two energy ingredients, which keeps the `energy.get(0)` and
     * `energy.get(1)` calls below in bounds.
     */
    public static final MapCodec<CentrifugeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC_NONEMPTY.listOf().validate(list -> list.size() == 2
                            ? DataResult.success(list)
                            : DataResult.error(() -> "Centrifuge needs exactly 2 energy ingredients"))
                    .fieldOf("energy").forGetter(CentrifugeRecipe::energy),
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(CentrifugeRecipe::ingredient),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(CentrifugeRecipe::result)
    ).apply(instance, CentrifugeRecipe::new));

    /**
     * Energy order matters: `energyA` is tested only against the first ingredient and `energyB`
     * only against the second, so swapped inputs may fail.
     */
    public boolean matches(ItemStack energyA, ItemStack energyB, ItemStack ingredient) {
        return energy.get(0).test(energyA) && energy.get(1).test(energyB) && this.ingredient.test(ingredient);
    }

    public static CentrifugeRecipe find(Level level, ItemStack energyA, ItemStack energyB, ItemStack ingredient) {
        for (RecipeHolder<CentrifugeRecipe> holder : RecipeContent.CENTRIFUGE.all(level)) {
            if (holder.value().matches(energyA, energyB, ingredient)) return holder.value();
        }
        return null;
    }

    /**
     * Slots 0 and 1 test the energy ingredient at that index, and slot 2 tests the main
     * ingredient. Slots above 2 always give false.
     */
    public static boolean accepts(Level level, int slot, ItemStack stack) {
        for (RecipeHolder<CentrifugeRecipe> holder : RecipeContent.CENTRIFUGE.all(level)) {
            CentrifugeRecipe recipe = holder.value();
            if (slot < 2 && recipe.energy.get(slot).test(stack)) return true;
            if (slot == 2 && recipe.ingredient.test(stack)) return true;
        }
        return false;
    }

    /**
     * Returns the stored stack itself; the inherited `assemble` hands out a copy.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.CENTRIFUGE.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.CENTRIFUGE.type().get(); }
}
