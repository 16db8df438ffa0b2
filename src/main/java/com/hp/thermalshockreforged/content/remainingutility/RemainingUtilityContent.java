/*
 * Registers the seven remaining utility items through one deferred item register, and provides the
 * namespaced-id and sound-lookup helpers those items use. The two developer tools share a class,
 * as do the two structure items, and each pair differs only in its constructor arguments. register
 * must be handed the mod event bus before any of these entries exist.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RemainingUtilityContent {
    /**
     * Items go into the thermal_shock_reforged namespace, the same one id() builds into.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredItem<DevCharacterToolItem> DEV_DELETOR =
            ITEMS.register("dev_deletor", () -> new DevCharacterToolItem(true));
    public static final DeferredItem<DevCharacterToolItem> DEV_ROTATOR =
            ITEMS.register("dev_rotator", () -> new DevCharacterToolItem(false));
    public static final DeferredItem<SnowMelterItem> HPSM =
            ITEMS.register("hpsm", SnowMelterItem::new);
    public static final DeferredItem<IgnitionDetectorItem> IGNITION_DETECTOR =
            ITEMS.register("ignition_detector", IgnitionDetectorItem::new);
    public static final DeferredItem<FixedStructureItem> MICRO_DOME =
            ITEMS.register("micro_dome", () -> new FixedStructureItem("shalespring_august", true));
    public static final DeferredItem<FixedStructureItem> MODEL_TRAIN =
            ITEMS.register("model_train", () -> new FixedStructureItem("shalespring_trainstation", false));
    public static final DeferredItem<SprintweedSodaItem> SPRINTWEED_SODA =
            ITEMS.register("sprintweed_soda", SprintweedSodaItem::new);

    private RemainingUtilityContent() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /**
     * Every id the items build, whether for tags, templates, advancements or sounds, goes through
     * here.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    static SoundEvent sound(String path) {
        // The lookup runs on every call, so the sound must already be registered in the built-in
        // sound registry under this id.
        return BuiltInRegistries.SOUND_EVENT.get(id(path));
    }
}
