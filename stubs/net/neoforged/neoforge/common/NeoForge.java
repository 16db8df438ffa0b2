// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /** The game bus; it refuses mod-bus events, as NeoForge's does. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(eventClass -> {
                if (IModBusEvent.class.isAssignableFrom(eventClass)) {
                    throw new IllegalArgumentException("IModBusEvent events are not allowed on the common NeoForge bus! Use a mod bus instead.");
                }
            })
            .build();
}
