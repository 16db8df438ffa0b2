/*
 * Registers the mod's armor: the armor materials, the armor items built on them and a purple
 * sparkle particle, each through its own deferred register in the thermal_shock_reforged
 * namespace. The single pieces are plain fields. The full sets are created in the static block and
 * collected into per-set lists in slot order, with ALL gathering every piece. Repair ingredients
 * are resolved lazily, through MaterialContent or the rustsilk list, so those lookups happen only
 * when a material supplier runs. register attaches all three registers to the given bus and adds
 * the set and special-armor handlers to the game event bus.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ArmorContent {
    /**
     * Item suppliers receive these holders rather than material objects, so the materials
     * themselves are only built when their registry fills.
     */
    private static final DeferredRegister<ArmorMaterial> MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The false flag means the particle is not forced past the usual distance and particle-setting
     * limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURPLE_SPARKLE = PARTICLES.register("purple_sparkle", () -> new SimpleParticleType(false));
    /**
     * Each set list holds its pieces in slot order: index 0 is the helmet and index 1 the
     * chestplate. Four-piece sets continue with leggings, then boots.
     */
    public static final List<DeferredItem<GeoSetArmorItem>> RUBY = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> CARBORUNDUM = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> RUBY_ZENITH = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> BLOOD_ZENITH = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> BLOOD = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> SENTRY = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> RUSTSILK = new ArrayList<>();
    /**
     * Holds every armor item from this class, 28 in all. The order is the four single pieces,
     * rustsilk, the five four-piece sets, then sentry.
     */
    public static final List<DeferredItem<GeoSetArmorItem>> ALL = new ArrayList<>();

    /**
     * A helmet-only material with defense 6, enchantability 7, a silent equip sound, corrial ingot
     * repair, toughness 1 and 0.2 knockback resistance. SoundEvents.EMPTY is a plain event, so it
     * is wrapped with Holder.direct, whereas the leather sound used elsewhere is already a holder.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> DIVING_MATERIAL = MATERIALS.register("corrial_diving_helmet",
            () -> new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, 6), 7, Holder.direct(SoundEvents.EMPTY),
                    () -> Ingredient.of(MaterialContent.items().get("corrial_ingot").get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "corrial_diving_helmet"))), 1.0F, 0.2F));
    /**
     * A chest-only material with enchantability 50 and an empty repair ingredient, so no material
     * can mend it.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> DEV_SCARF_MATERIAL = MATERIALS.register("dev_scarf",
            () -> new ArmorMaterial(Map.of(ArmorItem.Type.CHESTPLATE, 4), 50, Holder.direct(SoundEvents.SNOW_PLACE),
                    () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "dev_scarf"))), 0.0F, 0.1F));
    /**
     * Repairs with either rustsilk piece. RUSTSILK is read only when the supplier runs, after the
     * static block has added at least its two entries.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> STRANGESILK_MATERIAL = MATERIALS.register("strangesilk_armour",
            () -> new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, 3, ArmorItem.Type.CHESTPLATE, 3), 9, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(RUSTSILK.get(0).get(), RUSTSILK.get(1).get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "strangesilk_armour"))), 0.0F, 0.0F));

    /**
     * Durability is given directly here, not through the slot formula used for the full sets.
     */
    public static final DeferredItem<GeoSetArmorItem> CORRIAL_DIVING_HELMET = ITEMS.register("corrial_diving_helmet_helmet",
            () -> new GeoSetArmorItem(DIVING_MATERIAL, ArmorItem.Type.HELMET, GeoSetArmorItem.Style.CORRIAL_DIVING,
                    new Item.Properties().durability(330)));
    public static final DeferredItem<GeoSetArmorItem> DEV_SCARF = ITEMS.register("dev_scarf_chestplate",
            () -> new GeoSetArmorItem(DEV_SCARF_MATERIAL, ArmorItem.Type.CHESTPLATE, GeoSetArmorItem.Style.DEV_SCARF,
                    new Item.Properties().durability(368).fireResistant()));
    public static final DeferredItem<GeoSetArmorItem> STRANGESILK_HELMET = ITEMS.register("strangesilk_armour_helmet",
            () -> new GeoSetArmorItem(STRANGESILK_MATERIAL, ArmorItem.Type.HELMET, GeoSetArmorItem.Style.STRANGESILK,
                    new Item.Properties().durability(165)));
    public static final DeferredItem<GeoSetArmorItem> STRANGESILK_CHESTPLATE = ITEMS.register("strangesilk_armour_chestplate",
            () -> new GeoSetArmorItem(STRANGESILK_MATERIAL, ArmorItem.Type.CHESTPLATE, GeoSetArmorItem.Style.STRANGESILK,
                    new Item.Properties().durability(240)));

    /**
     * These fields are declared below the single pieces but above the static block. The item
     * suppliers read them only when they run during registration, by which time class
     * initialisation has set them.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> RUBY_MATERIAL = MATERIALS.register("ruby_armor", () -> material(false));
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> CARBORUNDUM_MATERIAL = MATERIALS.register("carborundum_armor", () -> material(true));
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> RUBY_ZENITH_MATERIAL = MATERIALS.register("ruby_zenith_armor", () -> zenithMaterial(false, "ruby_zenith_armor"));
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> BLOOD_ZENITH_MATERIAL = MATERIALS.register("blood_zenith_armor", () -> zenithMaterial(true, "blood_zenith_armor"));
    /**
     * Blood and blood zenith share the blood stats and differ only in the layer name.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> BLOOD_MATERIAL = MATERIALS.register("blood_armor", () -> zenithMaterial(true, "blood_armor"));
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> RUSTSILK_MATERIAL = MATERIALS.register("rustsilk_armour",
            () -> new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, 1, ArmorItem.Type.CHESTPLATE, 1), 9, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "rustsilk_armour"))), 0.0F, 0.0F));
    /**
     * Sentry has defense 7 on both slots, enchantability 50 and silver sentrapede hide as its
     * repair item.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> SENTRY_MATERIAL = MATERIALS.register("sentry",
            () -> new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, 7, ArmorItem.Type.CHESTPLATE, 7), 50, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(MaterialContent.items().get("silver_sentrapede_hide").get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sentry"))), 0.0F, 0.0F));

    static {
        // Single pieces go first in ALL, followed by each set as it is built.
        ALL.addAll(List.of(CORRIAL_DIVING_HELMET, DEV_SCARF, STRANGESILK_HELMET, STRANGESILK_CHESTPLATE));
        // The helmet is added before the chestplate, which is the index order
        // STRANGESILK_MATERIAL's repair ingredient relies on.
        RUSTSILK.add(ITEMS.register("rustsilk_armour_helmet",
                () -> new GeoSetArmorItem(RUSTSILK_MATERIAL, ArmorItem.Type.HELMET, GeoSetArmorItem.Style.RUSTSILK,
                        new Item.Properties().durability(55))));
        RUSTSILK.add(ITEMS.register("rustsilk_armour_chestplate",
                () -> new GeoSetArmorItem(RUSTSILK_MATERIAL, ArmorItem.Type.CHESTPLATE, GeoSetArmorItem.Style.RUSTSILK,
                        new Item.Properties().durability(80))));
        ALL.addAll(RUSTSILK);

        // Each pass registers one slot for all five full sets, so every list grows in the same
        // slot order. The captured type is a fresh value per pass, so each supplier keeps its own
        // slot.
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS)) {
            // Names join the set prefix and the slot name, for example ruby_armor_helmet.
            // getDurability multiplies the slot's base value by the factor: 35 gives 385 for a
            // helmet (11 × 35), 560 for a chestplate, 525 for leggings and 455 for boots.
            RUBY.add(ITEMS.register("ruby_armor_" + type.getName(),
                    () -> new GeoSetArmorItem(RUBY_MATERIAL, type, false, new Item.Properties().durability(type.getDurability(35)))));
            CARBORUNDUM.add(ITEMS.register("carborundum_armor_" + type.getName(),
                    () -> new GeoSetArmorItem(CARBORUNDUM_MATERIAL, type, true, new Item.Properties().durability(type.getDurability(35)))));
            RUBY_ZENITH.add(ITEMS.register("ruby_zenith_armor_" + type.getName(),
                    () -> new GeoSetArmorItem(RUBY_ZENITH_MATERIAL, type, GeoSetArmorItem.Style.RUBY_ZENITH,
                            new Item.Properties().durability(type.getDurability(35)))));
            // Factor 32 gives 352, 512, 480 and 416 across the four slots.
            BLOOD_ZENITH.add(ITEMS.register("blood_zenith_armor_" + type.getName(),
                    () -> new GeoSetArmorItem(BLOOD_ZENITH_MATERIAL, type, GeoSetArmorItem.Style.BLOOD_ZENITH,
                            new Item.Properties().durability(type.getDurability(32)))));
            BLOOD.add(ITEMS.register("blood_armor_" + type.getName(),
                    () -> new GeoSetArmorItem(BLOOD_MATERIAL, type, GeoSetArmorItem.Style.BLOOD,
                            new Item.Properties().durability(type.getDurability(32)))));
        }
        ALL.addAll(RUBY);
        ALL.addAll(CARBORUNDUM);
        ALL.addAll(RUBY_ZENITH);
        ALL.addAll(BLOOD_ZENITH);
        ALL.addAll(BLOOD);

        // Sentry has only a helmet and a chestplate. Factor 23 gives them 253 and 368.
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE)) {
            SENTRY.add(ITEMS.register("sentry_" + type.getName(),
                    () -> new GeoSetArmorItem(SENTRY_MATERIAL, type, GeoSetArmorItem.Style.SENTRY,
                            new Item.Properties().durability(type.getDurability(23)))));
        }
        ALL.addAll(SENTRY);
    }

    /**
     * One flag builds either material. Ruby gets defense 4/7/4/3 (helmet, chest, legs, boots),
     * enchantability 9, the diamond equip sound, ruby repair, toughness 1 and no knockback
     * resistance. Carborundum gets 5/8/5/4, 12, the netherite sound, carborundum repair, toughness
     * 2 and 0.2.
     */
    private static ArmorMaterial material(boolean carbon) {
        return new ArmorMaterial(Map.of(
                ArmorItem.Type.HELMET, carbon ? 5 : 4,
                ArmorItem.Type.CHESTPLATE, carbon ? 8 : 7,
                ArmorItem.Type.LEGGINGS, carbon ? 5 : 4,
                ArmorItem.Type.BOOTS, carbon ? 4 : 3), carbon ? 12 : 9,
                carbon ? SoundEvents.ARMOR_EQUIP_NETHERITE : SoundEvents.ARMOR_EQUIP_DIAMOND,
                () -> Ingredient.of(MaterialContent.items().get(carbon ? "carborundum" : "ruby").get()),
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", carbon ? "carborundum_armor" : "ruby_armor"))),
                carbon ? 2.0F : 1.0F, carbon ? 0.2F : 0.0F);
    }

    /**
     * The flag chooses the stats and the repair item, bloodstone or ruby. The layer is passed
     * separately because blood and blood zenith share the flag. Blood gets 5/8/3/3, enchantability
     * 6, toughness 2.5 and knockback resistance 0.1. Otherwise the values are 4/7/4/3, 9, 1 and 0.
     * Boots are 3 either way.
     */
    private static ArmorMaterial zenithMaterial(boolean blood, String layer) {
        return new ArmorMaterial(Map.of(
                ArmorItem.Type.HELMET, blood ? 5 : 4,
                ArmorItem.Type.CHESTPLATE, blood ? 8 : 7,
                ArmorItem.Type.LEGGINGS, blood ? 3 : 4,
                ArmorItem.Type.BOOTS, 3), blood ? 6 : 9, SoundEvents.ARMOR_EQUIP_DIAMOND,
                () -> Ingredient.of(MaterialContent.items().get(blood ? "bloodstone" : "ruby").get()),
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", layer))), blood ? 2.5F : 1.0F, blood ? 0.1F : 0.0F);
    }

    /**
     * Attach the three deferred registers once, before registration runs. The six listeners go on
     * the game event bus, and each takes its event type from its handler's parameter.
     */
    public static void register(IEventBus bus) {
        MATERIALS.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::tick);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::death);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::clonePlayer);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::serverTick);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::fall);
        NeoForge.EVENT_BUS.addListener(SpecialArmorEvents::hurt);
    }
}
