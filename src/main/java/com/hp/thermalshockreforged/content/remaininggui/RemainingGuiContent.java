/*
 * Registers one menu type per RemainingGuiPage constant under the thermal_shock_reforged namespace
 * and offers lookups for them. The static block fills an enum-keyed map with deferred holders, and
 * each holder builds a RemainingGuiMenu tied to its own page. register must be given the mod event
 * bus so that the holders can resolve before type() is called. It also adds the vault-code payload
 * registration to the same bus.
 */
package com.hp.thermalshockreforged.content.remaininggui;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RemainingGuiContent {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "thermal_shock_reforged"
    );
    private static final EnumMap<RemainingGuiPage, DeferredHolder<MenuType<?>, MenuType<RemainingGuiMenu>>> TYPES =
            new EnumMap<>(RemainingGuiPage.class);

    static {
        for (RemainingGuiPage page : RemainingGuiPage.values()) {
            // Each page id is also the registry path, so ids must be unique across constants. The
            // lambda captures page, so the client factory rebuilds a menu for the same page.
            TYPES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create(
                    (id, inventory, data) -> new RemainingGuiMenu(page, id, inventory, data)
            )));
        }
    }

    private RemainingGuiContent() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<RemainingGuiMenu> type(RemainingGuiPage page) {
        // This resolves the deferred holder, so it is only valid once registration on the bus has
        // run.
        return TYPES.get(page).get();
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
        bus.addListener(VaultCodePayload::register);
    }
}
