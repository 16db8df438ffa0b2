// Stand-in for JEI's host side: the GUI helpers (drawables know their size and what they show; drawing does nothing).
package mezz.jei.library;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class GuiHelper implements IGuiHelper, IJeiHelpers {
    @Override
    public IDrawable createDrawableItemStack(ItemStack ingredient) {
        return new Drawable("item_stack", 16, 16, ingredient);
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable("blank", width, height, ItemStack.EMPTY);
    }

    @Override
    public IDrawable getSlotDrawable() {
        return new Drawable("slot", 18, 18, ItemStack.EMPTY);
    }

    @Override
    public IDrawable getRecipeArrow() {
        return new Drawable("recipe_arrow", 24, 17, ItemStack.EMPTY);
    }

    /**
     * This same object is both the helpers and the GUI helper here, whereas JEI's IJeiHelpers
     * returns a separate IGuiHelper.
     */
    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    public record Drawable(String kind, int width, int height, ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }
}
