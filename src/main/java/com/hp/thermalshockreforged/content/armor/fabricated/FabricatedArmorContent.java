/*
 * Registers the fabricated armor content under the thermal_shock_reforged namespace: two armor
 * materials, three armor items built from them, and one mob effect. register(bus) attaches the
 * three deferred registers and payload registration to the given bus, and adds the gameplay
 * listeners from FabricatedArmorEvents to the NeoForge game bus. The mob effect is the marker
 * FabricatedArmorEvents adds while the propulsion boots cooldown runs. Both materials name their
 * repair ingredient through a supplier, so the MaterialContent item is looked up only when the
 * ingredient is asked for.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FabricatedArmorContent {
    private static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");

    /**
     * Marker effect held while the propulsion boots cooldown runs; FabricatedArmorEvents adds and
     * removes it, and hides effect particles while it is present.
     */
    public static final DeferredHolder<MobEffect, MobEffect> COOLDOWN_VISUAL = EFFECTS.register(
            "propulsion_boots_cooldown",
            CooldownVisual::new);

    /**
     * Defense is set only for boots (3), with enchantment value 9, toughness 1.0 and no knockback
     * resistance; the layer id picks the armor texture layer.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> PROPULSION_MATERIAL = MATERIALS.register(
            "propulsion_boots",
            () -> new ArmorMaterial(
                    Map.of(ArmorItem.Type.BOOTS, 3),
                    9,
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.of(MaterialContent.items().get("corrial_ingot").get()),
                    List.of(new ArmorMaterial.Layer(id("propulsion_boots"))),
                    1.0F,
                    0.0F));

    /**
     * Defense is set only for helmet (7) and chestplate (5), with enchantment value 20, toughness
     * 2.0 and knockback resistance 0.1.
     */
    private static final DeferredHolder<ArmorMaterial, ArmorMaterial> SILENCED_MATERIAL = MATERIALS.register(
            "silenced_armor",
            () -> new ArmorMaterial(
                    Map.of(
                            ArmorItem.Type.HELMET, 7,
                            ArmorItem.Type.CHESTPLATE, 5),
                    20,
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(MaterialContent.items().get("stratus_alloy").get()),
                    List.of(new ArmorMaterial.Layer(id("silenced_armor"))),
                    2.0F,
                    0.1F));

    /**
     * The registry path is propulsion_boots_boots, not the material name; anything that looks the
     * item up by id must use this exact path.
     */
    public static final DeferredItem<FabricatedArmorItem> PROPULSION_BOOTS = ITEMS.register(
            "propulsion_boots_boots",
            () -> new FabricatedArmorItem(
                    PROPULSION_MATERIAL,
                    ArmorItem.Type.BOOTS,
                    FabricatedArmorItem.Style.PROPULSION,
                    new Item.Properties().durability(234)));

    public static final DeferredItem<FabricatedArmorItem> SILENCED_HELMET = ITEMS.register(
            "silenced_armor_helmet",
            () -> new FabricatedArmorItem(
                    SILENCED_MATERIAL,
                    ArmorItem.Type.HELMET,
                    FabricatedArmorItem.Style.SILENCED,
                    new Item.Properties().durability(572).fireResistant()));

    public static final DeferredItem<FabricatedArmorItem> SILENCED_CHESTPLATE = ITEMS.register(
            "silenced_armor_chestplate",
            () -> new FabricatedArmorItem(
                    SILENCED_MATERIAL,
                    ArmorItem.Type.CHESTPLATE,
                    FabricatedArmorItem.Style.SILENCED,
                    new Item.Properties().durability(832).fireResistant()));

    /**
     * Every item this class registers, in declaration order, for code that has to visit all of
     * them.
     */
    public static final List<DeferredItem<FabricatedArmorItem>> ALL = List.of(
            PROPULSION_BOOTS,
            SILENCED_HELMET,
            SILENCED_CHESTPLATE);

    /**
     * Shared helper for this mod's namespace; it builds the material layer ids, the zenith item
     * tag and the sound event ids used in FabricatedArmorEvents.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Must be given the mod event bus, because the deferred registers and payload registration
     * listen there; gameplay events such as ticks and deaths go to NeoForge.EVENT_BUS instead.
     */
    public static void register(IEventBus bus) {
        MATERIALS.register(bus);
        ITEMS.register(bus);
        EFFECTS.register(bus);
        bus.addListener(FabricatedArmorPayloads::register);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::tick);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::death);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::clonePlayer);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::tracking);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::particles);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::login);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::dimension);
    }

    /**
     * Neutral effect with a gray color that carries no behavior of its own and only exists to be
     * seen.
     */
    private static final class CooldownVisual extends MobEffect {
        private CooldownVisual() {
            super(MobEffectCategory.NEUTRAL, 0x999999);
        }

        /**
         * Emptying the cure set means curative items such as milk cannot strip the marker; it
         * leaves only when code removes it, as clear in FabricatedArmorEvents does.
         */
        @Override
        public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance instance) {
            cures.clear();
        }
    }
}
