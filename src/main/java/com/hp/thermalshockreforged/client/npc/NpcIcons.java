/*
 * Turns texture names taken from legacy NPC PNG metadata into item stacks, then draws them scaled
 * into a GUI rectangle or shows their item tooltip. A name first goes through an alias table, then
 * gets the mod namespace unless it already has one, then is looked up in the item registry.
 * Results are cached per texture name, and failed lookups are cached too. Callers get false back
 * when no item matches, so they can fall back to the texture.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Client-side item-icon resolver for legacy NPC PNG metadata. */
public final class NpcIcons {
    /**
     * Icons wider or taller than 32 pixels are never treated as items.
     */
    private static final int MAX_SIZE = 32;

    /**
     * Legacy texture names that differ from the id of the item they stand for,
     * such as bismuth_25 -> bismuth.
     */
    private static final Map<String, String> ALIASES = Map.ofEntries(
        Map.entry("bismuth_25", "bismuth"),
        Map.entry("cake", "minecraft:cake"),
        Map.entry("cooked_koi", "cooked_crystal_koi"),
        Map.entry("cooked_sentrapede", "cokked_sentrapede"),
        Map.entry("ferro_cake_icon", "ferro_cake"),
        Map.entry("goldbel", "bellflower"),
        Map.entry("kinetic_laserhook", "ender_tentacle"),
        Map.entry("large_spider_lily_item", "large_spider_lily"),
        Map.entry("loqsicle", "loquesicle"),
        Map.entry("magnetic_round", "specialized_round"),
        Map.entry("milk_bottle", "loque_milk_bottle"),
        Map.entry("ochre_sapling_26", "ochre_sapling"),
        Map.entry("pixipetil", "pixietill"),
        Map.entry("polemonium_b", "polemonium"),
        Map.entry("scorian_waffle", "skorio_waffle"),
        Map.entry("seed_packet_barbubble", "barbubble_seed"),
        Map.entry("seed_packet_skorio", "skorio_seed"),
        Map.entry("seed_packet_sparkler", "sparkler_seed"),
        Map.entry("spider_lily_item", "spider_lilies"),
        Map.entry("spring_gel", "springelatin_ball"),
        Map.entry("steelstem_pot_side", "planter_pot"),
        Map.entry("topaz_cap", "tophaz"),
        Map.entry("vermillion_sapling_26", "vermillion_sapling"),
        Map.entry("wildgrass_top", "wildgrass"),
        Map.entry("zap_gauntlet_icon", "zap_gauntlet"));
    /**
     * Empty stacks for unmatched names are cached too, so each name is resolved and logged at most
     * once.
     */
    private static final Map<String, ItemStack> CACHE = new HashMap<>();

    private NpcIcons() {
    }

    public static ItemStack stack(String texture, int width, int height) {
        // The size check comes before the cache, so the same texture can resolve at a small size
        // and give EMPTY at a larger one; nothing is cached in that case.
        if (texture == null || width > MAX_SIZE || height > MAX_SIZE) return ItemStack.EMPTY;
        return CACHE.computeIfAbsent(texture, NpcIcons::resolve);
    }

    public static boolean draw(GuiGraphics graphics, String texture, int x, int y, int width, int height) {
        ItemStack stack = stack(texture, width, height);
        if (stack.isEmpty()) return false;
        // Pushing and popping the pose keeps the translate and scale from affecting later GUI
        // drawing.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        // Items render at 16×16, so a 32×32 slot scales by 2 and an 8×8 slot by 0.5.
        graphics.pose().scale(width / 16.0F, height / 16.0F, 1.0F);
        graphics.renderItem(stack, 0, 0);
        graphics.pose().popPose();
        return true;
    }

    public static boolean tooltip(
            GuiGraphics graphics, Font font, String texture, int x, int y, int width, int height,
            int mouseX, int mouseY) {
        // The hit box is half-open: with x=10 and width=16, columns 10 to 25 count and 26 does
        // not.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        ItemStack stack = stack(texture, width, height);
        if (stack.isEmpty()) return false;
        graphics.renderTooltip(font, stack, mouseX, mouseY);
        return true;
    }

    private static ItemStack resolve(String texture) {
        // Names without an alias pass through unchanged.
        String aliased = ALIASES.getOrDefault(texture, texture);
        // A name containing a colon, such as minecraft:cake, is parsed as a full id; any other
        // name is placed in the mod's namespace.
        ResourceLocation id = aliased.contains(":")
            ? ResourceLocation.tryParse(aliased)
            : ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", aliased);
        Item item = BuiltInRegistries.ITEM.get(id);
        // The item registry returns air for unknown ids, so air here means no item matched.
        if (item == Items.AIR) {
            ThermalShockReforged.LOGGER.debug("NPC icon {} has no matching item, keeping texture", texture);
            return ItemStack.EMPTY;
        }
        return new ItemStack(item);
    }
}
