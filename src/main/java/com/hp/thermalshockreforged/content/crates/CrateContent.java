package com.hp.thermalshockreforged.content.crates;

import net.neoforged.bus.api.IEventBus;

/** Crate entry point; nothing registers a crate yet. */
public final class CrateContent {
    private CrateContent() {
    }

    public static void register(IEventBus bus) {
    }
}
