/*
 * Lays out one MachineEntry as an altar page for JEI. The first input sits left of a recipe arrow,
 * any further inputs run along the top row as catalysts, and the outputs follow the arrow on the
 * lower row. Every slot gets its stacks and, when it has any, extra tooltip notes through the
 * shared slot helper.
 */
package com.hp.thermalshockreforged.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category showing how the altar works: the main input, its catalysts, then the outputs.
 */
public final class AltarCategory implements IRecipeCategory<MachineEntry> {
    public static final RecipeType<MachineEntry> TYPE =
            RecipeType.create("thermal_shock_reforged", "altar", MachineEntry.class);

    private static final int ARROW_X = 26;
    /**
     * Y of the lower row; slots are placed one pixel lower, at 21, like the arrow.
     */
    private static final int ROW_Y = 20;

    private final IDrawable icon;
    private final IDrawable arrow;

    public AltarCategory(IGuiHelper helper, ItemStack iconStack) {
        this.icon = helper.createDrawableItemStack(iconStack);
        this.arrow = helper.getRecipeArrow();
    }

    @Override
    public RecipeType<MachineEntry> getRecipeType() {
        return TYPE;
    }

    @Override
    public net.minecraft.network.chat.Component getTitle() {
        return Component.translatable("jei.thermal_shock_reforged.altar");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return 82;
    }

    @Override
    public int getHeight() {
        return 38;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MachineEntry entry, IFocusGroup focuses) {
        // entry.inputs() must hold at least one slot, since the first one is always read as the
        // main input.
        slot(builder.addSlot(RecipeIngredientRole.INPUT, 1, ROW_Y + 1), entry.inputs().get(0));

        for (int i = 1; i < entry.inputs().size(); i++) {
            // Catalysts start at x 18 and step by 20, so the second, third and fourth inputs land
            // at 18, 38 and 58 on the top row.
            slot(builder.addSlot(RecipeIngredientRole.CATALYST, 18 + (i - 1) * 20, 1),
                    entry.inputs().get(i));
        }

        for (int i = 0; i < entry.outputs().size(); i++) {
            // Outputs start at x 57, just past the arrow, and step by 18.
            slot(builder.addSlot(RecipeIngredientRole.OUTPUT, 57 + i * 18, ROW_Y + 1), entry.outputs().get(i));
        }
    }

    private static void slot(IRecipeSlotBuilder slot, MachineEntry.Slot data) {
        slot.setStandardSlotBackground()
                .addItemStacks(data.stacks());

        // The tooltip callback is added only when there are notes, so slots without notes keep
        // JEI's default tooltip.
        if (!data.notes().isEmpty()) {
            slot.addRichTooltipCallback((view, builder) -> builder.addAll(data.notes()));
        }
    }

    @Override
    public void draw(MachineEntry entry, IRecipeSlotsView slots, GuiGraphics gui, double mouseX, double mouseY) {
        arrow.draw(gui, ARROW_X, ROW_Y + 1);
    }
}
