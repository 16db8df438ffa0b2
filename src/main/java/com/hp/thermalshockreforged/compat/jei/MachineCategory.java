/*
 * Shows single-step machine recipes in JEI, each placed according to a Layout record. setRecipe
 * puts input slots at the layout's positions, a catalyst slot above the arrow listing every
 * machine, and output slots in a grid. draw paints the arrow and, when present, the xp label
 * through NpcTradeListWidget.drawXp. getTooltip shows the xp tooltip while the mouse is over that
 * label. The six RecipeType constants share this class, and each instance is bound to one of them
 * through its constructor.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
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

public final class MachineCategory implements IRecipeCategory<MachineEntry> {
    /**
     * Each type lives in the "thermal_shock_reforged" namespace and carries MachineEntry recipes.
     */
    public static final RecipeType<MachineEntry> FABRICATOR = RecipeType.create("thermal_shock_reforged", "fabricator", MachineEntry.class);
    public static final RecipeType<MachineEntry> TRANSMUTATOR = RecipeType.create("thermal_shock_reforged", "transmutator", MachineEntry.class);
    public static final RecipeType<MachineEntry> EXTRACTOR = RecipeType.create("thermal_shock_reforged", "extractor", MachineEntry.class);
    public static final RecipeType<MachineEntry> CENTRIFUGE = RecipeType.create("thermal_shock_reforged", "centrifuge", MachineEntry.class);
    public static final RecipeType<MachineEntry> LAPIDARY = RecipeType.create("thermal_shock_reforged", "lapidary", MachineEntry.class);
    public static final RecipeType<MachineEntry> ASSEMBLER = RecipeType.create("thermal_shock_reforged", "assembler", MachineEntry.class);

    private final RecipeType<MachineEntry> type;
    private final Component title;
    /**
     * These stacks fill the catalyst slot, and the first one also supplies the category icon.
     */
    private final List<ItemStack> machines;
    private final Layout layout;
    private final IDrawable icon;
    private final IDrawable arrow;

    public MachineCategory(IGuiHelper help, RecipeType<MachineEntry> type, String key, List<ItemStack> machines, Layout layout) {
        this.type = type;
        this.title = Component.translatable(key);
        this.machines = machines;
        this.layout = layout;

        // An empty machine list gets a blank 16x16 icon, so getFirst is only called on a non-empty
        // list.
        this.icon = machines.isEmpty() ? help.createBlankDrawable(16, 16) : help.createDrawableItemStack(machines.getFirst());
        this.arrow = help.getRecipeArrow();
    }

    /**
     * inputs holds one {x, y} pair per input slot. The arrow position also anchors the catalyst
     * slot above it and the xp label below it. Outputs form a grid outputColumns wide on an
     * 18-pixel pitch, and width and height give the category's size.
     */
    public record Layout(int[][] inputs, int arrowX, int arrowY, int outputX, int outputY, int outputColumns, int width, int height) {
    }

    @Override
    public RecipeType<MachineEntry> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return layout.width();
    }

    @Override
    public int getHeight() {
        return layout.height();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MachineEntry recipe, IFocusGroup focuses) {
        // Stops at the shorter of the recipe's inputs and the layout's positions, so inputs
        // without a position are not shown. The +1 puts the 16-pixel item inside the 18-pixel slot
        // background.
        for (int index = 0; index < recipe.inputs().size() && index < layout.inputs().length; index++) {
            int[] position = layout.inputs()[index];
            slot(builder.addSlot(RecipeIngredientRole.INPUT, position[0] + 1, position[1] + 1), recipe.inputs().get(index));
        }

        if (!machines.isEmpty()) {
            // Sits 4 pixels right of and 19 above the arrow, and JEI cycles through all listed
            // machines.
            builder.addSlot(RecipeIngredientRole.CATALYST, layout.arrowX() + 4, layout.arrowY() - 19)
                .setStandardSlotBackground()
                .addItemStacks(machines);
        }

        for (int index = 0; index < recipe.outputs().size(); index++) {
            // Fills the grid row by row; with outputColumns 2, index 3 lands at column 1, row 1,
            // which is (outputX + 18, outputY + 18).
            int x = layout.outputX() + ((index % layout.outputColumns()) * 18);
            int y = layout.outputY() + ((index / layout.outputColumns()) * 18);
            slot(builder.addSlot(RecipeIngredientRole.OUTPUT, x + 1, y + 1), recipe.outputs().get(index));
        }
    }

    /**
     * Used for both inputs and outputs; a slot's notes become tooltip lines only when the list is
     * non-empty.
     */
    private static void slot(IRecipeSlotBuilder slot, MachineEntry.Slot data) {
        slot.setStandardSlotBackground().addItemStacks(data.stacks());

        if (!data.notes().isEmpty()) {
            slot.addRichTooltipCallback((view, tooltip) -> tooltip.addAll(data.notes()));
        }
    }

    @Override
    public void draw(MachineEntry recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        // The arrow is drawn one pixel below arrowY, and the xp label 20 pixels below it, under
        // the arrow.
        arrow.draw(graphics, layout.arrowX(), layout.arrowY() + 1);
        if (recipe.xp() != null) {
            NpcTradeListWidget.drawXp(graphics, layout.arrowX(), layout.arrowY() + 20, recipe.xp());
        }
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, MachineEntry recipe, IRecipeSlotsView slots, double mouseX, double mouseY) {
        if (recipe.xp() == null) {
            return;
        }

        // The hover box is 28 wide and 12 tall, starting 19 below arrowY, and covers the xp label
        // that draw places at arrowY + 20.
        if (mouseX >= layout.arrowX() && mouseX < layout.arrowX() + 28 && mouseY >= layout.arrowY() + 19 && mouseY < layout.arrowY() + 31) {
            tooltip.addAll(recipe.xpTooltip());
        }
    }
}
