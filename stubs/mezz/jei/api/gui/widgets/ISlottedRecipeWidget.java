// Stand-in for JEI 19 API mezz.jei.api.gui.widgets.ISlottedRecipeWidget.
package mezz.jei.api.gui.widgets;

import java.util.Optional;

import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;

public interface ISlottedRecipeWidget extends IRecipeWidget {
    Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY);
}
