// Stand-in for NeoForge FML's net.neoforged.fml.config.IConfigSpec: a config layout that can be loaded from values.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    boolean isEmpty();

    /** Loads the given values (dotted path to value); missing or invalid ones take their defaults. */
    void acceptConfig(Map<String, Object> values);

    /** Forgets the loaded values; every value returns its default again. */
    void unload();
}
