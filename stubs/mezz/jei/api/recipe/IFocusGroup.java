// Stand-in for JEI 19 API mezz.jei.api.recipe.IFocusGroup: the ingredients the player looked up (the stand-in host shows recipes unfocused).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
