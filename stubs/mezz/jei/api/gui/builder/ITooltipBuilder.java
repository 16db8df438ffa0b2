// Stand-in for JEI 19 API mezz.jei.api.gui.builder.ITooltipBuilder: collects tooltip lines.
package mezz.jei.api.gui.builder;

import java.util.Collection;

import net.minecraft.network.chat.FormattedText;

public interface ITooltipBuilder {
    void add(FormattedText formattedText);

    void addAll(Collection<? extends FormattedText> components);

    void clear();
}
