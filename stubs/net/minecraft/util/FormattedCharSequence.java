// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: styled characters handed to a sink in order.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i++) {
                // Unpaired surrogates reach the sink unchanged here, while the game substitutes
                // U+FFFD.
                if (!sink.accept(i, style, text.codePointAt(i))) return false;
                if (Character.isHighSurrogate(text.charAt(i))) i++;
            }
            return true;
        };
    }

    static FormattedCharSequence composite(java.util.List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) if (!part.accept(sink)) return false;
            return true;
        };
    }
}
