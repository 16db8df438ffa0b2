// Stand-in for JEI's host side: one slot a category laid out, with its role, place, stacks, name and tooltip callbacks.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;

public final class RecipeSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
    public static final int SIZE = 18;

    private final RecipeIngredientRole role;
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
    private String name;
    private boolean standardBackground;
    private int x;
    private int y;

    public RecipeSlot(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    @Override
    public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
        stacks.add(itemStack);
        return this;
    }

    @Override
    public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
        stacks.addAll(itemStacks);
        return this;
    }

    @Override
    public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback tooltipCallback) {
        tooltipCallbacks.add(tooltipCallback);
        return this;
    }

    @Override
    public IRecipeSlotBuilder setStandardSlotBackground() {
        standardBackground = true;
        return this;
    }

    @Override
    public IRecipeSlotBuilder setSlotName(String slotName) {
        name = slotName;
        return this;
    }

    /** The lines the slot's tooltip callbacks add. */
    public List<FormattedText> getTooltip() {
        JeiTooltip tooltip = new JeiTooltip();
        for (IRecipeSlotRichTooltipCallback callback : tooltipCallbacks) callback.onRichTooltip(this, tooltip);
        return tooltip.getLines();
    }

    public boolean hasStandardBackground() {
        return standardBackground;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public Stream<ItemStack> getItemStacks() {
        return stacks.stream();
    }

    @Override
    public Optional<ItemStack> getDisplayedItemStack() {
        // The first added stack is always shown, whereas JEI cycles through a slot's stacks over
        // time and weighs the focus.
        return stacks.stream().findFirst();
    }

    @Override
    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }

    @Override
    public Optional<String> getSlotName() {
        return Optional.ofNullable(name);
    }

    /**
     * Nothing is drawn here, whereas JEI draws the slot background and its ingredient.
     */
    @Override
    public void draw(GuiGraphics guiGraphics) {
    }

    @Override
    public void drawHoverOverlays(GuiGraphics guiGraphics) {
    }

    @Override
    public boolean isMouseOver(double recipeMouseX, double recipeMouseY) {
        return recipeMouseX >= x && recipeMouseX < x + SIZE && recipeMouseY >= y && recipeMouseY < y + SIZE;
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
