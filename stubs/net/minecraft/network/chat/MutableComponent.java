// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: only the members this mod and the stand-in call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([%s])");
    private enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private final Kind kind;
    private final String text;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(Kind kind, String text, String fallback, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent literalOf(String text) { return new MutableComponent(Kind.LITERAL, text, null, new Object[0]); }

    static MutableComponent translatableOf(String key, String fallback, Object[] args) { return new MutableComponent(Kind.TRANSLATABLE, key, fallback, args); }

    static MutableComponent keybindOf(String name) { return new MutableComponent(Kind.KEYBIND, name, null, new Object[0]); }

    /** For a translatable component: its key; otherwise its text. */
    public String getKey() { return text; }

    @Override public String getOwnText() {
        return switch (kind) {
            // A keybind shows its name as is, while the game resolves it to the bound key's name
            // and by default translates the name.
            case LITERAL, KEYBIND -> text;
            case TRANSLATABLE -> format(Language.getInstance().getOrDefault(text, fallback != null ? fallback : text));
        };
    }

    private String format(String pattern) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) replacement = "%";
            else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments becomes an empty string here, while in the game
                // it makes the whole pattern show unformatted.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                // A Component argument is flattened to its string, so its style is lost; the game
                // inserts it as a styled part.
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    @Override public MutableComponent plainCopy() { return new MutableComponent(kind, text, fallback, args.clone()); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) { return setStyle(style.applyTo(this.style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> change) { return setStyle(change.apply(style)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c && kind == c.kind && text.equals(c.text) && Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings));
    }

    @Override public int hashCode() { return java.util.Objects.hash(kind, text, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() { return getString(); }
}
