package com.hp.thermalshockreforged;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.StandInHost;

/** The mod started once per test run through the stand-in host, as NeoForge starts it. */
public final class ModHost {
    private static StandInHost host;

    private ModHost() {}

    public static synchronized StandInHost get() {
        if (host == null) {
            try {
                host = StandInHost.start(1);
            } catch (Exception e) {
                throw new IllegalStateException("the mod did not start", e);
            }
        }
        return host;
    }

    public static ServerLevel level() {
        return get().server.overworld();
    }
}
