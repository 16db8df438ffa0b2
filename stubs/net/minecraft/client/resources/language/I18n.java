// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: only the members this mod calls.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }

    public static String get(String translationKey, Object... parameters) {
        // A bad format string throws here, whereas Minecraft returns a "Format error: " text
        // instead.
        return String.format(Language.getInstance().getOrDefault(translationKey), parameters);
    }
}
