// Stand-in for NeoForge FML's net.neoforged.fml.config.ConfigTracker: loads a mod's configs of one type from their TOML files.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigTracker {
    /** The game's run folder: run/ for the start, a folder in the build folder for the tests (system property standin.runDir). */
    public static final Path RUN = Paths.get(System.getProperty("standin.runDir", "run"));

    private ConfigTracker() {}

    /**
     * Loads each config of the type from its file, config/<file name> (SERVER ones from the world's serverconfig/): written with the
     * spec's defaults and comments when absent, read back when present.
     */
    public static void loadConfigs(List<ModConfig> configs, ModConfig.Type type) throws IOException {
        Path folder = type == ModConfig.Type.SERVER ? RUN.resolve("world/serverconfig") : RUN.resolve("config");
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            Path file = folder.resolve(config.getFileName());
            CommentedConfig toml;
            if (Files.exists(file)) {
                toml = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            } else {
                toml = TomlFormat.newConfig(LinkedHashMap::new);
                config.getSpec().correct(toml);
                Files.createDirectories(folder);
                new TomlWriter().write(toml, file, WritingMode.REPLACE);
            }
            Map<String, Object> values = new HashMap<>();
            flatten("", toml, values);
            config.getSpec().acceptConfig(values);
            config.fullPath = file;
        }
    }

    /** The values of a config and its tables by dotted path. */
    private static void flatten(String prefix, UnmodifiableConfig config, Map<String, Object> values) {
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            if (entry.getValue() instanceof UnmodifiableConfig table) flatten(prefix + entry.getKey() + ".", table, values);
            else values.put(prefix + entry.getKey(), entry.getValue());
        }
    }
}
