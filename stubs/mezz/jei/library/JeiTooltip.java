// Stand-in for JEI's host side: a tooltip builder that keeps the lines put into it.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import net.minecraft.network.chat.FormattedText;

public final class JeiTooltip implements ITooltipBuilder {
    private final List<FormattedText> lines = new ArrayList<>();

    @Override
    public void add(FormattedText formattedText) {
        lines.add(formattedText);
    }

    @Override
    public void addAll(Collection<? extends FormattedText> components) {
        lines.addAll(components);
    }

    @Override
    public void clear() {
        lines.clear();
    }

    public List<FormattedText> getLines() {
        return lines;
    }
}
