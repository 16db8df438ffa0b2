/*
 * Registers a single creative tab. When displayed, it fills itself by scanning the whole item
 * registry and keeping only items in the thermal_shock_reforged namespace, in registry iteration
 * order. Its icon is the first such item. register must be called with the mod event bus for the
 * tab to exist.
 */
package com.hp.thermalshockreforged.content.creative;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's creative tab: every item registered under the thermal_shock_reforged namespace, in registration order. */
public final class CreativeTabsContent {
    private static final String NAMESPACE = "thermal_shock_reforged";
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, NAMESPACE);

    private static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + NAMESPACE))
                    .icon(CreativeTabsContent::icon)
                    .displayItems((parameters, output) -> {
                        // The scan runs each time the tab's contents are built, so items
                        // registered anywhere under the namespace appear without being listed
                        // here.
                        for (Item item : BuiltInRegistries.ITEM) {
                            if (own(item)) output.accept(item);
                        }
                    })
                    .build());

    private CreativeTabsContent() {
    }

    private static boolean own(Item item) {
        // An item is counted as its own when its registry key's namespace matches.
        return BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(NAMESPACE);
    }

    /**
     * If no item is in the namespace, the icon falls back to an empty stack.
     */
    private static ItemStack icon() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (own(item)) return new ItemStack(item);
        }
        return ItemStack.EMPTY;
    }

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}
