/*
 * Adds the mod's brewing-stand recipes. register() subscribes recipes to the NeoForge event bus,
 * and register must run before RegisterBrewingRecipesEvent fires. When the event fires, recipes
 * adds two kinds of entries to the builder. addRecipe maps an input item plus an ingredient to a
 * fixed output stack. addMix turns one potion into another when the ingredient is added.
 */
package com.hp.thermalshockreforged.content.brewing;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

public final class NativeBrewing {
    private NativeBrewing() { }

    /**
     * The listener's event type is inferred from the parameter of recipes.
     */
    public static void register() { NeoForge.EVENT_BUS.addListener(NativeBrewing::recipes); }

    private static void recipes(RegisterBrewingRecipesEvent event) {
        PotionBrewing.Builder builder = event.getBuilder();
        // addRecipe takes arguments in the order bottle-slot input, top-slot ingredient, output.
        // Here a bottle of loque milk plus cocoa beans yields the cocoa item.
        builder.addRecipe(Ingredient.of(UtilityContent.LOQUE_MILK_BOTTLE.get()), Ingredient.of(Items.COCOA_BEANS), new ItemStack(StatusContent.COCOA.get()));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE), Ingredient.of(UtilityContent.LOQUE_MILK.get()), new ItemStack(UtilityContent.LOQUE_MILK_BOTTLE.get()));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE), Ingredient.of(material("starfruit_item")), new ItemStack(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_STARLIGHT)));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE), Ingredient.of(material("lunalemon_item")), new ItemStack(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_LUNARLIGHT)));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")), Ingredient.of(material("starfruit_item")), new ItemStack(material("starry_snowcone")));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")), Ingredient.of(material("lunalemon_item")), new ItemStack(material("lunar_snowcone")));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")), Ingredient.of(material("barbubble_melon_slice")), new ItemStack(material("fizzy_snowcone")));
        // addMix works on potion contents rather than on a fixed item. The breather sponge is a
        // block, so its item form is passed as the ingredient.
        builder.addMix(Potions.AWKWARD, TerrainContent.BREATHER_SPONGE.get().asItem(), Potions.WATER_BREATHING);
        builder.addMix(Potions.AWKWARD, material("bioelectric_cell"), StatusContent.ELECTRIFYING);
        // The output is built with PotionContents.createItemStack, so the result carries
        // Regeneration contents instead of being a plain potion item.
        builder.addRecipe(Ingredient.of(material("dew_bottle")), Ingredient.of(material("hearth_honey")),
                PotionContents.createItemStack(Items.POTION, Potions.REGENERATION));
    }

    /**
     * Looks up a material holder by its id and resolves it when the recipes are built, which is
     * after item registration.
     */
    private static Item material(String id) { return MaterialContent.items().get(id).get(); }
}
