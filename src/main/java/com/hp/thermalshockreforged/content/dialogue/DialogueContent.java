/*
 * Registers one menu type per dialogue page and keeps the holders in an enum map, so a page can be
 * turned into its type. Each type's client factory rebuilds a DialogueMenu from the extra-data
 * buffer, so the opening side must write exactly one BlockPos into that buffer.
 */
package com.hp.thermalshockreforged.content.dialogue;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** One menu type per dialogue page; the client reads the block position from the open packet. */
public final class DialogueContent {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    private static final EnumMap<DialoguePage, DeferredHolder<MenuType<?>, MenuType<DialogueMenu>>> TYPES =
            new EnumMap<>(DialoguePage.class);
    static {
        for (DialoguePage page : DialoguePage.values()) {
            TYPES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
                    new DialogueMenu(page, id, inventory, data.readBlockPos()))));
        }
    }
    /**
     * Only usable after the menu registry has fired. Every page has an entry, because the static
     * loop covers all enum values.
     */
    public static MenuType<DialogueMenu> type(DialoguePage page) { return TYPES.get(page).get(); }
    public static void register(IEventBus bus) { MENUS.register(bus); }
}
