// Stand-in for Jade's host side: a tooltip that keeps its lines (each line a list of components).
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import snownee.jade.api.ITooltip;

public final class Tooltip implements ITooltip {
    private final List<List<Component>> lines = new ArrayList<>();

    @Override
    public void clear() {
        lines.clear();
    }

    @Override
    public int size() {
        return lines.size();
    }

    @Override
    public void add(int index, Component component) {
        lines.add(index, new ArrayList<>(List.of(component)));
    }

    @Override
    public void append(Component component) {
        if (lines.isEmpty()) add(component);
        else lines.get(lines.size() - 1).add(component);
    }

    public List<List<Component>> getLines() {
        return lines;
    }

    /** Each line's text, its parts joined. */
    public List<String> getStrings() {
        return lines.stream().map(line -> line.stream().map(Component::getString).reduce("", String::concat)).toList();
    }
}
