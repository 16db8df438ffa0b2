// Stand-in for NeoForge FML's net.neoforged.fml.config.IConfigSpec: a config layout that can be loaded from values.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.Map;

public interface IConfigSpec {
    boolean isEmpty();

    /** Sets each missing or invalid value of the config to its default, with its comment. */
    void correct(CommentedConfig config);

    /** Loads the given values (dotted path to value); missing or invalid ones take their defaults. */
    void acceptConfig(Map<String, Object> values);

    /** Forgets the loaded values; every value returns its default again. */
    void unload();
}
