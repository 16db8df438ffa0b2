/*
 * Replaces placeholder labels in NPC trade dialogue with numbers from a trade recipe and gives
 * those labels tooltips. A key has the form gui.thermal_shock_reforged.<recipe>.<suffix>; the
 * middle segment picks the recipe from the client level and the suffix picks the slot. label_xxx
 * shows the recipe's level count, label_xx, label_xx1 and label_xx2 show the cost in one of three
 * spice items, and label_lorem_ipsum is the result icon. Whenever a recipe, slot or positive
 * number is missing, text falls back to the plain translation and tooltip returns false.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client label overrides for compact numeric slots in NPC trade dialogue. */
public final class NpcTradeLabels {
    private static final String PREFIX = "gui.thermal_shock_reforged.";
    /**
     * The offsets move tooltip hit boxes up and left of the label position that callers pass in as
     * x and y.
     */
    private static final int ICON_OFFSET_X = 23;
    private static final int ICON_OFFSET_Y = 5;
    private static final int ICON_SIZE = 20;
    private static final int SPICE_OFFSET_X = 4;
    private static final int SPICE_OFFSET_Y = 8;
    private static final int SPICE_SIZE = 20;
    private static final int LEVEL_WIDTH = 40;

    private NpcTradeLabels() {}

    public static Component text(String key) {
        MutableComponent fallback = Component.translatable(key);
        NpcTradeRecipe recipe = recipe(key);
        if (recipe == null) return fallback;

        // The suffix is everything after the last dot, for example label_xx1.
        String suffix = key.substring(key.lastIndexOf('.') + 1);
        if (suffix.equals("label_xxx")) {
            // Three-digit padding turns 5 levels into "005"; zero or negative levels keep the
            // translated text.
            return recipe.levels() <= 0
                ? fallback
                : Component.literal(String.format(Locale.ROOT, "%03d", recipe.levels()));
        }

        Item spice = spice(suffix);
        if (spice == null) return fallback;
        // Costs are padded to at least two digits, so 7 shows as "07" and 123 stays "123"; a cost
        // of zero or less keeps the translation.
        int count = recipe.cost(spice);
        return count <= 0
            ? fallback
            : Component.literal(String.format(Locale.ROOT, "%02d", count));
    }

    public static boolean tooltip(
            GuiGraphics graphics, Font font, String key, int x, int y, int mouseX, int mouseY) {
        NpcTradeRecipe recipe = recipe(key);
        if (recipe == null) return false;
        String suffix = key.substring(key.lastIndexOf('.') + 1);

        if (suffix.equals("label_lorem_ipsum")) {
            // The result icon's hit box is 20×20, starting at (x-23, y-5).
            if (!inside(mouseX, mouseY, x - (ICON_OFFSET_X), y - (ICON_OFFSET_Y), ICON_SIZE, ICON_SIZE)
                    || recipe.result().isEmpty()) return false;
            graphics.renderTooltip(font, recipe.result(), mouseX, mouseY);
            return true;
        }

        if (suffix.equals("label_xxx")) {
            // The level label's hit box is 40 wide and 20 tall, starting at (x-4, y-8).
            if (!inside(mouseX, mouseY, x - (SPICE_OFFSET_X), y - (SPICE_OFFSET_Y),
                    LEVEL_WIDTH, SPICE_SIZE)) return false;
            graphics.renderTooltip(font,
                    Component.translatable("gui.thermal_shock_reforged.trade.experience"), mouseX, mouseY);
            return true;
        }

        Item spice = spice(suffix);
        if (spice == null || !inside(mouseX, mouseY, x - (SPICE_OFFSET_X), y - (SPICE_OFFSET_Y),
                SPICE_SIZE, SPICE_SIZE)) return false;
        // The tooltip shows only the spice's display name, not the full item tooltip.
        graphics.renderTooltip(font, new ItemStack(spice).getHoverName(), mouseX, mouseY);
        return true;
    }

    private static NpcTradeRecipe recipe(String key) {
        int dot = key.lastIndexOf('.');
        ClientLevel level = Minecraft.getInstance().level;
        // The last dot must come after the prefix so that the recipe segment is not empty;
        // gui.thermal_shock_reforged.label_xx has its last dot inside the prefix and gives null.
        if (!key.startsWith(PREFIX) || dot <= PREFIX.length() || level == null) return null;
        // The recipe id comes from the text between the prefix and the last dot, so in
        // gui.thermal_shock_reforged.foo.label_xx that is "foo".
        return RecipeContent.NPC_TRADE.get(level,
            NpcTradeRecipe.id(key.substring(PREFIX.length(), dot)));
    }

    private static Item spice(String suffix) {
        // Only these three suffixes name a spice, and every other suffix gives null.
        String name = switch (suffix) {
            case "label_xx" -> "adamantine_spice";
            case "label_xx1" -> "mithral_spice";
            case "label_xx2" -> "tourmaline_spice";
            default -> null;
        };
        return name == null ? null : BuiltInRegistries.ITEM.get(RecipeContent.id(name));
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Bounds are half-open, as in NpcIcons: the right and bottom edges lie outside the box.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
