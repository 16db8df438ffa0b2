// Stand-in for Minecraft's net.minecraft.network.chat.Component: only the members this mod and the stand-in call.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The text of this component alone, without its siblings and style. */
    String getOwnText();

    MutableComponent plainCopy();

    default String getString() {
        StringBuilder out = new StringBuilder(getOwnText());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default String getString(int maxLength) {
        String s = getString();
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    /**
     * Pieces stay in logical order here, while the game passes the component to
     * Language.getVisualOrder, which can reorder bidirectional text.
     */
    default FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence> parts = new java.util.ArrayList<>();
        parts.add(FormattedCharSequence.forward(getOwnText(), getStyle()));
        for (Component sibling : getSiblings()) parts.add(sibling.getVisualOrderText());
        return FormattedCharSequence.composite(parts);
    }

    static MutableComponent empty() { return MutableComponent.literalOf(""); }

    static MutableComponent literal(String text) { return MutableComponent.literalOf(text); }

    static MutableComponent translatable(String key) { return MutableComponent.translatableOf(key, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.translatableOf(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback) { return MutableComponent.translatableOf(key, fallback, new Object[0]); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.translatableOf(key, fallback, args);
    }

    static MutableComponent keybind(String name) { return MutableComponent.keybindOf(name); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }
}
