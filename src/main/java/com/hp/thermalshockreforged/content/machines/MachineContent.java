/*
 * Registers the transmutator block, its block item and the blasphemer process entity type in the
 * thermal_shock_reforged namespace. It also offers two helpers, one that builds ids in that
 * namespace and one that spawns an item stack into a server level. The three deferred registers
 * only hold their entries until register attaches them to a mod event bus, and without that call
 * none of them reach the game.
 */
package com.hp.thermalshockreforged.content.machines;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MachineContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TASKS =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    public static final DeferredBlock<TransmutatorBlock> TRANSMUTATOR =
            BLOCKS.register("transmutator", TransmutatorBlock::new);
    /**
     * A tiny entity type kept out of normal play: noSummon keeps it out of the summon command,
     * clientTrackingRange 0 gives it no tracking radius for clients, and updateInterval 20 sends
     * position updates at most once every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlasphemerProcessEntity>> BLASPHEMER_PROCESS =
            TASKS.register("blasphemer_process_task", () -> EntityType.Builder.of(
                    BlasphemerProcessEntity::new,
                    MobCategory.MISC
            ).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build("thermal_shock_reforged:blasphemer_process_task"));

    static {
        // Static initialisers run in text order, so TRANSMUTATOR is already assigned here; the
        // block item takes the same transmutator id as its block.
        ITEMS.registerSimpleBlockItem(TRANSMUTATOR);
    }

    private MachineContent() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * The dropped entity cannot be picked up for its first 10 ticks; the result is whatever the
     * level reports when it adds the entity.
     */
    public static boolean drop(ServerLevel level, double x, double y, double z, ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, x, y, z, stack);
        drop.setPickUpDelay(10);
        return level.addFreshEntity(drop);
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TASKS.register(bus);
    }
}
