// Stand-in for JEI 19 API mezz.jei.api.helpers.IGuiHelper: only the members this mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack ingredient);

    IDrawable createBlankDrawable(int width, int height);

    IDrawable getSlotDrawable();

    IDrawable getRecipeArrow();
}
