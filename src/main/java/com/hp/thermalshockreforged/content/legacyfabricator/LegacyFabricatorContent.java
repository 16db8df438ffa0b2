/*
 * Registers two menu types, one per guide page, and each builds a LegacyFabricatorMenu from the
 * client's opening buffer with its own fixed Page. Page maps each constant back to its registered
 * type, and the menu constructor calls that mapping. So register must have been called on the mod
 * bus before any menu is created.
 */
package com.hp.thermalshockreforged.content.legacyfabricator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LegacyFabricatorContent {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    public static final DeferredHolder<MenuType<?>, MenuType<LegacyFabricatorMenu>> ENDER_TENTACLE =
            MENUS.register(
                    "ender_tentacle_page",
                    () -> IMenuTypeExtension.create((id, inventory, data) ->
                            new LegacyFabricatorMenu(id, inventory, data, Page.ENDER_TENTACLE)
                    )
            );

    public static final DeferredHolder<MenuType<?>, MenuType<LegacyFabricatorMenu>> GHOSTGLASS_SWORD =
            MENUS.register(
                    "ghostglass_sword_page",
                    () -> IMenuTypeExtension.create((id, inventory, data) ->
                            new LegacyFabricatorMenu(id, inventory, data, Page.GHOSTGLASS_SWORD)
                    )
            );

    /**
     * Each id equals the registry path used above and is also spliced into the menu title's
     * translation key.
     */
    public enum Page {
        ENDER_TENTACLE("ender_tentacle_page"),
        GHOSTGLASS_SWORD("ghostglass_sword_page");

        public final String id;

        Page(String id) {
            this.id = id;
        }

        /**
         * Only ENDER_TENTACLE is tested, so every other constant, including any added later, gets
         * the ghostglass sword type.
         */
        public MenuType<LegacyFabricatorMenu> type() {
            return this == ENDER_TENTACLE
                    ? LegacyFabricatorContent.ENDER_TENTACLE.get()
                    : LegacyFabricatorContent.GHOSTGLASS_SWORD.get();
        }
    }

    private LegacyFabricatorContent() {}

    /**
     * Attaches the menu register to the mod event bus so both holders above can resolve.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
