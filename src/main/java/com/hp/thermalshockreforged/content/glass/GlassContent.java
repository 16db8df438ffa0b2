package com.hp.thermalshockreforged.content.glass;

import net.neoforged.bus.api.IEventBus;

/** Glass entry point; the glass blocks themselves are registered by GlassVariantsContent. */
public final class GlassContent {
    private GlassContent() {
    }

    public static void register(IEventBus bus) {
    }
}
