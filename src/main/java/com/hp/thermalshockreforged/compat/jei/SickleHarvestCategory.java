/*
 * Describes a JEI recipe category for sickle harvests. One instance is built per RecipeType (WILD
 * or POT), each with its own icon and an optional planter list shared by every entry it shows. For
 * each SickleHarvestEntry, JEI calls setRecipe to lay out the slots, then draw to paint the arrow
 * between the plant and its drops, all on a 144 by 42 canvas.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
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

public final class SickleHarvestCategory implements IRecipeCategory<SickleHarvestEntry> {
    /**
     * The two types differ only in UID path, which getTitle turns into the translation key.
     */
    public static final RecipeType<SickleHarvestEntry> WILD =
            RecipeType.create("thermal_shock_reforged", "sickle_harvest_wild", SickleHarvestEntry.class);
    public static final RecipeType<SickleHarvestEntry> POT =
            RecipeType.create("thermal_shock_reforged", "sickle_harvest_pot", SickleHarvestEntry.class);

    private static final int PLANT_Y = 24;
    private static final int ARROW_X = 24;
    private static final int OUTPUT_X = 54;

    private final RecipeType<SickleHarvestEntry> type;
    /**
     * These stacks fill one extra catalyst slot on every entry of this category, and an empty list
     * hides that slot.
     */
    private final List<ItemStack> planters;
    private final IDrawable icon;
    private final IDrawable arrow;

    public SickleHarvestCategory(IGuiHelper helper, RecipeType<SickleHarvestEntry> type,
                                 ItemStack icon, List<ItemStack> planters) {
        this.type = type;
        this.planters = planters;
        this.icon = helper.createDrawableItemStack(icon);
        this.arrow = helper.getRecipeArrow();
    }

    @Override
    public RecipeType<SickleHarvestEntry> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        // For WILD the key becomes jei.thermal_shock_reforged.sickle_harvest_wild.
        return Component.translatable("jei.thermal_shock_reforged."
                + type.getUid().getPath());
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return 144;
    }

    @Override
    public int getHeight() {
        return 42;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, SickleHarvestEntry entry, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.CATALYST, 1, 1)
                .setStandardSlotBackground()
                .addItemStacks(entry.sickles());

        // The plant sits below the sickle slot at y = PLANT_Y + 1 = 25, level with the arrow and
        // the drops.
        var plant = builder.addSlot(RecipeIngredientRole.INPUT, 1, PLANT_Y + 1)
                .setStandardSlotBackground()
                .addItemStacks(entry.plant());
        // The biome tooltip is added only when there are biomes, and it prints a header line
        // followed by one ' - ' line per biome.
        if (!entry.biomes().isEmpty()) {
            plant.addRichTooltipCallback((slotView, tooltip) -> {
                tooltip.add(Component.translatable("jei.thermal_shock_reforged"
                        + ".sickle_harvest.biomes"));
                entry.biomes().forEach(biome -> tooltip.add(Component.literal(" - ").append(biome)));
            });
        }

        if (!planters.isEmpty()) {
            // This slot is placed at x = 54 - 26 = 28 and y = 24 - 21 = 3, above the arrow.
            builder.addSlot(RecipeIngredientRole.CATALYST, OUTPUT_X - 26, PLANT_Y - 21)
                    .setStandardSlotBackground()
                    .addItemStacks(planters);
        }

        for (int i = 0; i < entry.drops().size(); i++) {
            var drop = entry.drops().get(i);
            var role = RecipeIngredientRole.OUTPUT;
            // A drop with several alternative stacks gets a render-only visible slot that cycles
            // through them, while the hidden slot below carries the output role, so the
            // alternatives are not registered as outputs twice.
            if (drop.stacks().size() > 1) {
                role = RecipeIngredientRole.RENDER_ONLY;
                // Off-screen slot so every possible drop still counts as an output
                builder.addSlot(RecipeIngredientRole.OUTPUT, -10_000, -10_000)
                        .addItemStacks(drop.stacks());
            }
            // Drops run left to right 18 pixels apart, so drop 0 is at x = 55, drop 1 at 73 and
            // drop 4 at 127.
            var output = builder.addSlot(role, OUTPUT_X + 1 + i * 18, PLANT_Y + 1)
                    .setStandardSlotBackground()
                    .addItemStacks(drop.stacks());
            if (drop.note() != null) {
                output.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(drop.note()));
            }
        }
    }

    @Override
    public void draw(SickleHarvestEntry entry, IRecipeSlotsView slots, GuiGraphics graphics,
                     double mouseX, double mouseY) {
        arrow.draw(graphics, ARROW_X, PLANT_Y + 1);
    }
}
