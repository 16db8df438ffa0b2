/*
 * Produces an explorer-style map that marks the nearest generated instance of a named story
 * structure in the Loqendia dimension and hands it to a player. give resolves the dimension and
 * the structure registry entry, logging and returning early if either is absent. It then searches
 * outward from an origin, builds and decorates the map, and delivers it with a sound and a chat
 * message. When the search finds nothing, the player gets only a gray not-found message.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Creates map items pointing at generated story structures for the concierge errands. */
public final class ErrandMaps {
    /**
     * Translation key prefix; the suffixes not_found, name and received are appended below, and
     * each takes the structure's translated name as its argument.
     */
    private static final String KEY = "item.thermal_shock_reforged.errand_map.";
    /** Search radius passed to the structure locator. */
    private static final int SEARCH_RADIUS = 100;
    /**
     * Map scale 2: each map pixel spans 2^2 = 4 blocks, so the 128-pixel map covers 512 blocks
     * across.
     */
    private static final byte ZOOM = 2;

    private ErrandMaps() {}

    /** Gives the player a map to the nearest structure of the given id in Loqendia. */
    public static void give(ServerPlayer player, String structure) {
        ServerLevel level = player.server.getLevel(LoqendiaContent.DIMENSION);
        if (level == null) {
            ThermalShockReforged.LOGGER.warn("Errand map skipped: Loqendia level unavailable, structure={}", structure);
            return;
        }
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE,
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", structure));
        var holder = level.registryAccess().registryOrThrow(Registries.STRUCTURE).getHolder(key);
        if (holder.isEmpty()) {
            ThermalShockReforged.LOGGER.warn("Errand map skipped: structure missing, structure={}", structure);
            return;
        }
        Component name = Component.translatable("structure.thermal_shock_reforged." + structure);
        // The player's own position is only meaningful as a search origin inside Loqendia; from
        // any other dimension the search starts at Loqendia's shared spawn position instead.
        BlockPos origin = player.level() == level ? player.blockPosition() : level.getSharedSpawnPos();
        long search = System.nanoTime();
        // The final false means already-located structures are not skipped; a null result means
        // nothing was found within SEARCH_RADIUS.
        var found = level.getChunkSource().getGenerator().findNearestMapStructure(
                level, HolderSet.direct(holder.get()), origin, SEARCH_RADIUS, false);
        ThermalShockReforged.LOGGER.debug("Errand map search: player={}, structure={}, origin={}, result={}, millis={}",
                player.getUUID(), structure, origin, found, (System.nanoTime() - search) / 1_000_000L);
        if (found == null) {
            player.sendSystemMessage(Component.translatable(KEY + "not_found", name).withStyle(ChatFormatting.GRAY));
            return;
        }
        BlockPos pos = found.getFirst();
        // Built from the target's x and z; the two true flags turn on position tracking and
        // unlimited tracking for the map.
        ItemStack map = MapItem.create(level, pos.getX(), pos.getZ(), ZOOM, true, true);
        MapItem.renderBiomePreviewMap(level, map);
        // The "+" string is the decoration's id in the map data; the red X marks the found
        // structure position.
        MapItemSavedData.addTargetDecoration(map, pos, "+", MapDecorationTypes.RED_X);
        map.set(DataComponents.ITEM_NAME, Component.translatable(KEY + "name", name));
        // Drops the map as an item when the inventory can't take it, so a full inventory still
        // yields the map.
        if (!player.getInventory().add(map)) player.drop(map, false);
        // The sound plays at the player's position in the player's current level, which may differ
        // from Loqendia, where the map points.
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                SoundSource.PLAYERS, 1f, 1f);
        player.sendSystemMessage(Component.translatable(KEY + "received", name).withStyle(ChatFormatting.GOLD));
    }
}
