// Stand-in for JEI 19 API mezz.jei.api.gui.ingredient.IRecipeSlotDrawable: a slot that can be drawn and moved.
package mezz.jei.api.gui.ingredient;

import net.minecraft.client.gui.GuiGraphics;

public interface IRecipeSlotDrawable extends IRecipeSlotView {
    void draw(GuiGraphics guiGraphics);

    void drawHoverOverlays(GuiGraphics guiGraphics);

    boolean isMouseOver(double recipeMouseX, double recipeMouseY);

    void setPosition(int x, int y);
}
