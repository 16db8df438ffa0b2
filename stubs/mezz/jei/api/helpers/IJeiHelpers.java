// Stand-in for JEI 19 API mezz.jei.api.helpers.IJeiHelpers: only the members this mod calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
