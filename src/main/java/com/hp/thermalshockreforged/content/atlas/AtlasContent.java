/*
 * Holds the Atlas resource keys and deferred registrations: the Aqeron dimension key, the base
 * structure template id, two items, the Atlas menu type and the activation entity type. register
 * must be given the mod event bus so the three deferred registers fill their holders. The holders
 * are only usable once those registers have run.
 */
package com.hp.thermalshockreforged.content.atlas;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AtlasContent {
    public static final ResourceKey<Level> PALACE = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "aqeron"));
    public static final ResourceLocation BASE_TEMPLATE = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "atlasbase");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredItem<Item> VIRUSTONE = ITEMS.register("virustone", VirustoneItem::new);
    public static final DeferredItem<Item> KEYSTONE = ITEMS.register("keystone", KeystoneItem::new);
    /**
     * IMenuTypeExtension.create lets the client-side menu be built from the extra open-menu
     * buffer, which AtlasMenu reads as the block position.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AtlasMenu>> MENU = MENUS.register("atlas_menu", () -> IMenuTypeExtension.create(AtlasMenu::new));
    public static final DeferredHolder<EntityType<?>, EntityType<AtlasActivationEntity>> ACTIVATION = ENTITIES.register("atlas_activation", () ->
            EntityType.Builder.of(AtlasActivationEntity::new, MobCategory.MISC)
                    .noSummon().fireImmune().sized(0.01f, 0.01f)
                    .clientTrackingRange(0).updateInterval(20).build("thermal_shock_reforged:atlas_activation"));

    private AtlasContent() {}
    public static void register(IEventBus bus) { ITEMS.register(bus); MENUS.register(bus); ENTITIES.register(bus); }
}
