// Stand-in for JEI 19 API mezz.jei.api.gui.widgets.IRecipeExtrasBuilder: only the members this mod calls.
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {
    IRecipeSlotDrawablesView getRecipeSlots();

    void addWidget(IRecipeWidget widget);

    void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> slots);

    void addInputHandler(IJeiInputHandler inputHandler);
}
