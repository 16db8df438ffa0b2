// Stand-in for JEI 19 API mezz.jei.api.gui.ingredient.IRecipeSlotView: what one recipe slot holds.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    Stream<ItemStack> getItemStacks();

    Optional<ItemStack> getDisplayedItemStack();

    boolean isEmpty();

    RecipeIngredientRole getRole();

    Optional<String> getSlotName();
}
