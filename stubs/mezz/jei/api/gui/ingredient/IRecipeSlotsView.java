// Stand-in for JEI 19 API mezz.jei.api.gui.ingredient.IRecipeSlotsView.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();

    default List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
        return getSlotViews().stream().filter(slot -> slot.getRole() == role).toList();
    }

    default Optional<IRecipeSlotView> findSlotByName(String slotName) {
        return getSlotViews().stream().filter(slot -> slot.getSlotName().filter(slotName::equals).isPresent()).findFirst();
    }
}
