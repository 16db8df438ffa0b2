// Stand-in for JEI's host side: what a category put into one recipe's layout (slots, then widgets and input handlers from the extras).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

public final class RecipeLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotDrawablesView {
    public static final IFocusGroup NO_FOCUS = () -> true;

    private final List<RecipeSlot> slots = new ArrayList<>();
    private final List<IRecipeWidget> widgets = new ArrayList<>();
    private final List<IJeiInputHandler> inputHandlers = new ArrayList<>();
    private boolean shapeless;

    /** Lays out one recipe the way JEI does: setRecipe, then createRecipeExtras. */
    public static <T> RecipeLayout create(IRecipeCategory<T> category, T recipe) {
        RecipeLayout layout = new RecipeLayout();
        category.setRecipe(layout, recipe, NO_FOCUS);
        category.createRecipeExtras(layout, recipe, NO_FOCUS);
        return layout;
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        RecipeSlot slot = new RecipeSlot(role, x, y);
        slots.add(slot);
        return slot;
    }

    @Override
    public void setShapeless() {
        shapeless = true;
    }

    public boolean isShapeless() {
        return shapeless;
    }

    public List<RecipeSlot> getRecipeSlotList() {
        return slots;
    }

    @Override
    public IRecipeSlotDrawablesView getRecipeSlots() {
        return this;
    }

    @Override
    public List<IRecipeSlotDrawable> getSlots() {
        return List.copyOf(slots);
    }

    /** The slots as the category's draw and getTooltip see them. */
    public IRecipeSlotsView getSlotsView() {
        return () -> List.<IRecipeSlotView>copyOf(slots);
    }

    @Override
    public void addWidget(IRecipeWidget widget) {
        widgets.add(widget);
    }

    @Override
    public void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> slots) {
        // The slot list is ignored and the widget is only recorded, so those slots stay in the
        // plain layout, whereas JEI hands them to the slotted widget.
        widgets.add(widget);
    }

    @Override
    public void addInputHandler(IJeiInputHandler inputHandler) {
        inputHandlers.add(inputHandler);
    }

    public List<IRecipeWidget> getWidgets() {
        return widgets;
    }

    public List<IJeiInputHandler> getInputHandlers() {
        return inputHandlers;
    }
}
