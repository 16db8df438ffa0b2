// Stand-in for Jade's API (1.21) snownee.jade.api.ITooltip: the lines of the in-world tooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void clear();

    int size();

    default boolean isEmpty() {
        return size() == 0;
    }

    default void add(Component component) {
        add(size(), component);
    }

    void add(int index, Component component);

    /** Appends to the last line. */
    void append(Component component);
}
