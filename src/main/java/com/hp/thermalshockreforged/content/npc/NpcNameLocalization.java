/*
 * Gives the mod's NPC entities translatable, green, always-visible names in place of their fixed
 * English names when they join a server level. The join listener turns an entity type's registry
 * path into a translation key and English default. It only touches entities of this mod's
 * namespace whose type appears in the table. register hooks the listener onto the game event bus,
 * and each call adds one more listener.
 */
package com.hp.thermalshockreforged.content.npc;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class NpcNameLocalization {
    private record NameEntry(String key, String english) {
    }

    /**
     * Keys are entity type paths; lab_machinist shares its English text with defector_machinist
     * but has its own key. Map.ofEntries throws on a repeated key, so a duplicate path fails when
     * the class loads.
     */
    private static final Map<String, NameEntry> NAMES = Map.ofEntries(
            Map.entry("shutterbug", new NameEntry("entity.thermal_shock_reforged.shutterbug", "Shutterbug")),
            Map.entry("florist", new NameEntry("entity.thermal_shock_reforged.florist", "Florist")),
            Map.entry("laut", new NameEntry("entity.thermal_shock_reforged.laut", "Laut")),
            Map.entry("ly", new NameEntry("entity.thermal_shock_reforged.ly", "Ly")),
            Map.entry("concierge", new NameEntry("entity.thermal_shock_reforged.concierge.display_name", "Concierge")),
            Map.entry("kofoni", new NameEntry("entity.thermal_shock_reforged.kofoni.display_name", "Kofoni")),
            Map.entry("defector_machinist", new NameEntry(
                    "entity.thermal_shock_reforged.defector_machinist.display_name", "Defector Machinist")),
            Map.entry("thermoid", new NameEntry("entity.thermal_shock_reforged.thermoid.display_name", "Thermoid")),
            Map.entry("huntress", new NameEntry("entity.thermal_shock_reforged.huntress.display_name", "Huntress")),
            Map.entry("benzor", new NameEntry("entity.thermal_shock_reforged.benzor.display_name", "Benzor")),
            Map.entry("lab_machinist", new NameEntry(
                    "entity.thermal_shock_reforged.lab_machinist", "Defector Machinist"))
    );

    private NpcNameLocalization() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NpcNameLocalization::join);
    }

    private static void join(EntityJoinLevelEvent event) {
        // Custom names set on the server are synced to clients as entity data, so the client side
        // is skipped.
        if (event.getLevel().isClientSide()) {
            return;
        }

        Entity entity = event.getEntity();
        ResourceLocation id = entity.getType().builtInRegistryHolder().key().location();
        if (!id.getNamespace().equals("thermal_shock_reforged")) {
            return;
        }

        NameEntry entry = NAMES.get(id.getPath());
        if (entry == null) {
            return;
        }

        Component current = entity.getCustomName();
        // An entity with no name, or whose name matches the English default once formatting codes
        // are stripped, gets the translated name; any other name, such as one given with a name
        // tag, is left as it is.
        if (current != null && !entry.english().equals(ChatFormatting.stripFormatting(current.getString()))) {
            return;
        }

        entity.setCustomName(Component.translatable(entry.key()).withStyle(ChatFormatting.GREEN));
        entity.setCustomNameVisible(true);
        ThermalShockReforged.LOGGER.debug(
                "Localized hardcoded NPC name: entity={}, key={}", id, entry.key());
    }
}
