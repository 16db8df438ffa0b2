// Stand-in for JEI 19 API mezz.jei.api.gui.inputs.IJeiUserInput.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {
    double getMouseX();

    double getMouseY();

    InputConstants.Key getKey();

    int getModifiers();

    boolean isSimulate();
}
