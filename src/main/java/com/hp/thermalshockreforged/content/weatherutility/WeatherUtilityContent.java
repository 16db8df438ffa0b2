/*
 * Declares, under the thermal_shock_reforged namespace, the rain drum and purifier blocks with
 * plain block items, the purifier's block entity type and the pulse entity type. register attaches
 * the four deferred registers to a mod event bus. id builds resource locations in this namespace,
 * and award completes an advancement for a player.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WeatherUtilityContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<RainDrumBlock> RAIN_DRUM = BLOCKS.register("rain_drum", RainDrumBlock::new);
    public static final DeferredBlock<PurifierBlock> PURIFIER = BLOCKS.register("purifier", PurifierBlock::new);
    /**
     * The block entity type is valid only on the purifier block; build is given null, so no data
     * fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PurifierBlockEntity>> PURIFIER_ENTITY = BLOCK_ENTITIES.register("purifier", () -> BlockEntityType.Builder.of(PurifierBlockEntity::new, PURIFIER.get()).build(null));
    /**
     * The pulse cannot be summoned by command, is fire immune and has a tiny box; it has a client
     * tracking range of zero and an update interval of 20.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PurifierPulseEntity>> PURIFIER_PULSE = ENTITIES.register("purifier_pulse", () -> EntityType.Builder.<PurifierPulseEntity>of(PurifierPulseEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(id("purifier_pulse").toString()));

    static {
        // Item entries are added while the class is initialised, which comes before register
        // attaches ITEMS to the bus.
        ITEMS.registerSimpleBlockItem(RAIN_DRUM);
        ITEMS.registerSimpleBlockItem(PURIFIER);
    }

    private WeatherUtilityContent() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * The holders above resolve only after their register has been attached to the bus.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
    }

    /**
     * Grants every remaining criterion, which completes the advancement; an unknown id or an
     * advancement that is already done returns without change.
     */
    static void award(ServerPlayer player, String path) {
        AdvancementHolder advancement = player.server.getAdvancements().get(id(path));
        if (advancement == null) return;
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        if (progress.isDone()) return;
        for (String criterion : progress.getRemainingCriteria()) player.getAdvancements().award(advancement, criterion);
    }
}
