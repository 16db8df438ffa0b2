package com.hp.thermalshockreforged;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInHost;

/** The mod started once per test run through the stand-in host, as NeoForge starts it. */
public final class ModHost {
    /**
     * Shared by every test in the run and started by the first get().
     */
    private static StandInHost host;

    private ModHost() {}

    /**
     * Synchronized so tests running in parallel start only one host.
     */
    public static synchronized StandInHost get() {
        if (host == null) {
            try {
                host = StandInHost.start(1);
            } catch (Exception e) {
                // host stays null after a failed start, so each later get() tries again.
                throw new IllegalStateException("the mod did not start", e);
            }
        }
        return host;
    }

    public static ServerLevel level() {
        return get().server.overworld();
    }

    /**
     * Writes `from` replaced by `to` into the world's server config file and loads it, as the next server start reads it;
     * closing writes the file back and loads it again.
     */
    public static AutoCloseable editServerConfig(String from, String to) throws IOException {
        List<ModConfig> configs = get().container.getConfigs();
        // Uses the first SERVER config. If the mod has none, it throws NoSuchElementException.
        Path file = configs.stream().filter(config -> config.getType() == ModConfig.Type.SERVER).findFirst().orElseThrow().getFullPath();
        String text = Files.readString(file);
        // Replaces every occurrence. If from is absent, the file is written back unchanged.
        Files.writeString(file, text.replace(from, to));
        ConfigTracker.loadConfigs(configs, ModConfig.Type.SERVER);
        // Restores the text read before the edit, whatever the file holds at close.
        return () -> {
            Files.writeString(file, text);
            ConfigTracker.loadConfigs(configs, ModConfig.Type.SERVER);
        };
    }
}
