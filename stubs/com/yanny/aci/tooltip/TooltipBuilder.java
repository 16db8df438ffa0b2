// Stand-in for Advanced Common Info's com.yanny.aci.tooltip.TooltipBuilder: builds tooltip lines from translation keys.
package com.yanny.aci.tooltip;

import java.util.ArrayList;
import java.util.List;

import com.yanny.ali.api.ITooltipNode;
import net.minecraft.network.chat.Component;

public final class TooltipBuilder implements ITooltipNode {
    private final Component content;
    private final List<ITooltipNode> children = new ArrayList<>();

    private TooltipBuilder(Component content) {
        this.content = content;
    }

    /** A line of just the translated key. */
    public static TooltipBuilder keyOnly(String key) {
        return new TooltipBuilder(Component.translatable(key));
    }

    /** A line "key: value", the value given as the translation's argument. */
    public static TooltipBuilder keyValue(String key, Object value) {
        return new TooltipBuilder(Component.translatable(key, value));
    }

    public static Component translate(String key, Object... args) {
        return Component.translatable(key, args);
    }

    public TooltipBuilder add(ITooltipNode child) {
        children.add(child);
        return this;
    }

    @Override
    public Component getContent() {
        return content;
    }

    @Override
    public List<ITooltipNode> getChildren() {
        return children;
    }
}
