// Stand-in for JEI 19 API mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

public interface IRecipeSlotDrawablesView {
    List<IRecipeSlotDrawable> getSlots();

    default Optional<IRecipeSlotDrawable> findSlotByName(String slotName) {
        return getSlots().stream().filter(slot -> slot.getSlotName().filter(slotName::equals).isPresent()).findFirst();
    }
}
