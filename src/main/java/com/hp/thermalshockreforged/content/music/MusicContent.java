/*
 * Registers the mod's music discs, each an item that stacks to one and that a jukebox can play,
 * linked to a jukebox song key with the same path as the item id. The first seven discs keep their
 * song key as a public field. The rest are built by disc, which creates the key inside and exposes
 * only the item. A key only names an entry of the jukebox song registry; this class defines no
 * JukeboxSong itself. Items reach the game only after register attaches the item register to a mod
 * event bus.
 */
package com.hp.thermalshockreforged.content.music;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MusicContent {
    /**
     * Shared by every disc, and static fields initialise top to bottom, so this must stay declared
     * above all item fields and any call to disc.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Song key and item share the path azure_grey, so this item plays the song registered under
     * that same name.
     */
    public static final ResourceKey<JukeboxSong> AZURE_GREY_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "azure_grey"));
    public static final DeferredItem<Item> AZURE_GREY = ITEMS.register(
            "azure_grey",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(AZURE_GREY_SONG))
    );
    public static final ResourceKey<JukeboxSong> PHOBOS_LAMENT_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "phobos_lament"));
    public static final DeferredItem<Item> PHOBOS_LAMENT = ITEMS.register(
            "phobos_lament",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(PHOBOS_LAMENT_SONG))
    );
    public static final ResourceKey<JukeboxSong> PETRICHOR_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "petrichor"));
    public static final DeferredItem<Item> PETRICHOR = ITEMS.register(
            "petrichor",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(PETRICHOR_SONG))
    );
    public static final ResourceKey<JukeboxSong> TRAMPLING_FLOWERS_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "trampling_flowers"));
    public static final DeferredItem<Item> TRAMPLING_FLOWERS = ITEMS.register(
            "trampling_flowers",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(TRAMPLING_FLOWERS_SONG))
    );
    public static final ResourceKey<JukeboxSong> FLOOR_33_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "floor_33"));
    public static final DeferredItem<Item> FLOOR_33 = ITEMS.register(
            "floor_33",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(FLOOR_33_SONG))
    );
    public static final ResourceKey<JukeboxSong> HANAHAKI_SONG = ResourceKey.create(Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "hanahaki"));
    public static final DeferredItem<Item> HANAHAKI = ITEMS.register(
            "hanahaki",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                    .jukeboxPlayable(HANAHAKI_SONG))
    );
    /**
     * The only disc here with EPIC rarity; every other disc, including those made by disc, is
     * RARE.
     */
    public static final ResourceKey<JukeboxSong> ARCTIC_WARMTH_LEGACY_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "arctic_warmth_legacy"));
    public static final DeferredItem<Item> ARCTIC_WARMTH_LEGACY = ITEMS.register(
            "arctic_warmth_legacy",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)
                    .jukeboxPlayable(ARCTIC_WARMTH_LEGACY_SONG))
    );
    /**
     * From here on the song keys exist only inside disc, so code that needs one of these keys has
     * to rebuild it from the same id.
     */
    public static final DeferredItem<Item> ARCTIC_WARMTH = disc("arctic_warmth");
    public static final DeferredItem<Item> BOUNDLESS = disc("boundless");
    public static final DeferredItem<Item> HARD_THERMOLOGY_SHOCK = disc("hard_thermology_shock");
    public static final DeferredItem<Item> RAINBOW_COAST = disc("rainbow_coast");
    public static final DeferredItem<Item> SOMEPLACE = disc("someplace");
    public static final DeferredItem<Item> STRANGERS_THEME = disc("strangers_theme");
    public static final DeferredItem<Item> THE_ORGAN_ORGAN = disc("the_organ_organ");
    public static final DeferredItem<Item> THREE_THREE_DISC = disc("three_three_disc");

    private MusicContent() {
    }

    /**
     * Example: disc("boundless") creates the key thermal_shock_reforged:boundless and registers
     * the item boundless that plays it; the lambda captures the local key, so each supplier points
     * at its own song. Any id passed here becomes both the item name and the song path, so a typo
     * breaks both.
     */
    private static DeferredItem<Item> disc(String id) {
        ResourceKey<JukeboxSong> song = ResourceKey.create(Registries.JUKEBOX_SONG,
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id));
        return ITEMS.register(id, () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                .jukeboxPlayable(song)));
    }

    /**
     * Must be called with the mod event bus during setup; until then none of the DeferredItem
     * fields above are backed by a registered item.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
