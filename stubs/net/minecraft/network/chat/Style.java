// Stand-in for Minecraft's net.minecraft.network.chat.Style: a text colour plus formatting flags.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Integer getColor() { return color; }

    public boolean isEmpty() { return this == EMPTY || (color == null && formats.isEmpty()); }

    public Style withColor(int rgb) { return new Style(rgb, formats); }

    /**
     * Unlike the game, a non-colour formatting keeps the colour here instead of clearing it.
     */
    public Style withColor(ChatFormatting formatting) { return formatting.getColor() == null ? this : withColor(formatting.getColor()); }

    private Style with(ChatFormatting format, Boolean on) {
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (Boolean.TRUE.equals(on)) next.add(format);
        else next.remove(format);
        return new Style(color, next);
    }

    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        return formatting.isColor() ? withColor(formatting) : with(formatting, true);
    }

    public Style applyFormats(ChatFormatting... formattings) {
        Style style = this;
        for (ChatFormatting f : formattings) style = style.applyFormat(f);
        return style;
    }

    public Style applyTo(Style parent) {
        if (isEmpty()) return parent;
        EnumSet<ChatFormatting> merged = EnumSet.noneOf(ChatFormatting.class);
        merged.addAll(parent.formats);
        // Flags only add up: unlike the game's Style, a child cannot hold a flag set to false that
        // switches off its parent's.
        merged.addAll(formats);
        return new Style(color != null ? color : parent.color, merged);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && formats.equals(s.formats);
    }

    @Override public int hashCode() { return java.util.Objects.hash(color, formats); }
}
