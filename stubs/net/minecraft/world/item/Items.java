// Stand-in for Minecraft's net.minecraft.world.item.Items: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class Items {
    /**
     * Several entries are plain Item objects where the game uses its own subclasses: TNT, CAKE,
     * STRING and COCOA_BEANS place no block here, and BONE_MEAL, GLASS_BOTTLE, POTION and
     * FIRE_CHARGE lack the game's own use behaviour.
     */
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item TNT = registerItem("tnt", new Item(new Item.Properties()));
    public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = registerItem("gunpowder", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = registerItem("bone_meal", new Item(new Item.Properties()));
    public static final Item STRING = registerItem("string", new Item(new Item.Properties()));
    public static final Item COCOA_BEANS = registerItem("cocoa_beans", new Item(new Item.Properties()));
    public static final Item BUCKET = registerItem("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = registerItem("water_bucket", new BucketItem(net.minecraft.world.level.material.Fluids.WATER,
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item GLASS_BOTTLE = registerItem("glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = registerItem("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item CAKE = registerItem("cake", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FIRE_CHARGE = registerItem("fire_charge", new Item(new Item.Properties()));
    public static final Item SHEARS = registerItem("shears", new ShearsItem(new Item.Properties().durability(238)
            .component(net.minecraft.core.component.DataComponents.TOOL, ShearsItem.createToolProperties())));
    public static final Item FILLED_MAP = registerItem("filled_map", new MapItem(new Item.Properties()));
    public static final Item COD = registerItem("cod", new Item(new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build())));
    public static final Item SALMON = registerItem("salmon", new Item(new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build())));

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
