/*
 * Presents cache loot as a JEI page whose slot placement is left to CacheLootWidget. setRecipe
 * adds every slot in line order at a placeholder position. createRecipeExtras later cuts JEI's
 * flat slot list back into the same lines and hands them to the widget, which positions, draws and
 * scrolls them. Both steps walk entry.lines() in the same order, and that shared order keeps each
 * slot matched to its line.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category listing what the caches yield, rendered as a scrolling grid. Slots on titled lines are
 * {@link mezz.jei.api.recipe.RecipeIngredientRole#INPUT INPUT}, all others are outputs.
 */
public final class CacheLootCategory implements IRecipeCategory<CacheLootEntry> {
    public static final RecipeType<CacheLootEntry> TYPE =
            RecipeType.create("thermal_shock_reforged", "cache_loot", CacheLootEntry.class);

    private final IDrawable icon;

    public CacheLootCategory(IGuiHelper helper, ItemStack iconStack) {
        this.icon = helper.createDrawableItemStack(iconStack);
    }

    @Override
    public RecipeType<CacheLootEntry> getRecipeType() {
        return TYPE;
    }

    @Override
    public net.minecraft.network.chat.Component getTitle() {
        return Component.translatable("jei.thermal_shock_reforged.cache");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return CacheLootWidget.WIDTH;
    }

    @Override
    public int getHeight() {
        // Page height is seven rows of 18 pixels, 126, and lines beyond that are reached by
        // scrolling inside the widget.
        return CacheLootWidget.ROW * CacheLootWidget.VISIBLE_ROWS;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CacheLootEntry entry, IFocusGroup focuses) {
        for (CacheLootEntry.Line line : entry.lines()) {
            RecipeIngredientRole role = RecipeIngredientRole.OUTPUT;

            if (line.title() != null) {
                role = RecipeIngredientRole.INPUT;
            }

            for (MachineEntry.Slot data : line.slots()) {
                // Position 0,0 is a placeholder; the widget sets the real position each frame, or
                // moves the slot off-screen when its line is hidden.
                IRecipeSlotBuilder slot = builder.addSlot(role, 0, 0)
                        .setStandardSlotBackground()
                        .addItemStacks(data.stacks());

                if (!data.notes().isEmpty()) {
                    slot.addRichTooltipCallback((view, tooltip) -> tooltip.addAll(data.notes()));
                }
            }
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, CacheLootEntry entry, IFocusGroup focuses) {
        List<IRecipeSlotDrawable> slots = builder.getRecipeSlots().getSlots();
        List<List<IRecipeSlotDrawable>> lines = new ArrayList<>();
        int index = 0;

        for (CacheLootEntry.Line line : entry.lines()) {
            // Relies on getSlots returning slots in the order setRecipe added them. With lines of
            // 2, 9 and 3 slots this yields the ranges 0 to 2, 2 to 11 and 11 to 14. Each range is
            // copied, so the widget holds its own list rather than a view.
            lines.add(new ArrayList<>(slots.subList(index, index + line.slots().size())));
            index += line.slots().size();
        }

        CacheLootWidget widget = new CacheLootWidget(entry, lines);
        // One object is both the slotted widget owning all slots and the input handler, so the
        // scroll state changed by input is the state drawing uses.
        builder.addSlottedWidget(widget, slots);
        builder.addInputHandler(widget);
    }
}
