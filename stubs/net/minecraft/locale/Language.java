// Stand-in for Minecraft's net.minecraft.locale.Language: the loaded translation table (empty until a host fills it).
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    /**
     * Starts empty here, whereas Minecraft starts from the bundled English table.
     */
    private static volatile Language instance = new Language(new ConcurrentHashMap<>());
    private final Map<String, String> table;

    public Language(Map<String, String> table) { this.table = table; }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    public boolean has(String key) { return table.containsKey(key); }
}
