/*
 * Registers eleven small walk-through plant blocks, plus a plain block item for each, on NeoForge
 * deferred registers under the thermal_shock_reforged namespace. Nine are GardenFlowerBlock
 * instances given a status effect, and two use its StickClone and Waterlogged variants. Every
 * block starts from the shared properties() builder and may add light, replaceability or
 * full-brightness rendering. Static fields create the block entries, the static initializer adds
 * the items, and register(bus) attaches both registers so the entries are created.
 */
package com.hp.thermalshockreforged.content.plants;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PlantContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Light level 5 is returned for every state of the block.
     */
    public static final DeferredBlock<Block> ANGLER_BULB = BLOCKS.register("angler_bulb",
            () -> new GardenFlowerBlock(MobEffects.DIG_SPEED,
                    properties().lightLevel(state -> 5)));

    public static final DeferredBlock<Block> BELLFLOWER = BLOCKS.register("bellflower",
            () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties()));

    /**
     * replaceable() lets a block being placed overwrite this one, as with vanilla grass.
     */
    public static final DeferredBlock<Block> DULL_SHRUB = BLOCKS.register("dull_shrub",
            () -> new GardenFlowerBlock.StickClone(properties().replaceable()));

    public static final DeferredBlock<Block> LOQUE_FERN = BLOCKS.register("loque_fern",
            () -> new GardenFlowerBlock(MobEffects.LUCK, properties()));

    /**
     * emissiveRendering makes the model draw at full brightness, but with no lightLevel set the
     * block gives off no light.
     */
    public static final DeferredBlock<Block> LUNEI = BLOCKS.register("lunei",
            () -> new GardenFlowerBlock(MobEffects.REGENERATION,
                    properties()
                            .hasPostProcess((state, level, pos) -> true)
                            .emissiveRendering((state, level, pos) -> true)));

    public static final DeferredBlock<Block> PIXIETILL = BLOCKS.register("pixietill",
            () -> new GardenFlowerBlock(MobEffects.REGENERATION,
                    properties()
                            .hasPostProcess((state, level, pos) -> true)
                            .emissiveRendering((state, level, pos) -> true)));

    public static final DeferredBlock<Block> POLEMONIUM = BLOCKS.register("polemonium",
            () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties()));

    public static final DeferredBlock<Block> PURIFIED_LOQUE_GRASS = BLOCKS.register("purified_loque_grass",
            () -> new GardenFlowerBlock(MobEffects.FIRE_RESISTANCE, properties().replaceable()));

    public static final DeferredBlock<Block> TOPHAZ = BLOCKS.register("tophaz",
            () -> new GardenFlowerBlock(MobEffects.REGENERATION,
                    properties()
                            .hasPostProcess((state, level, pos) -> true)
                            .emissiveRendering((state, level, pos) -> true)));

    public static final DeferredBlock<Block> TWILIT_SHRUB = BLOCKS.register("twilit_shrub",
            () -> new GardenFlowerBlock.Waterlogged(properties()));

    public static final DeferredBlock<Block> VERMILLION_FERN = BLOCKS.register("vermillion_fern",
            () -> new GardenFlowerBlock(MobEffects.LUCK, properties()));

    static {
        // Static initializers run in textual order, so this must stay below the block fields;
        // placed earlier, the fields would still be null and List.of would throw. A plant left out
        // of this list gets no item.
        for (DeferredBlock<Block> block : List.of(ANGLER_BULB, BELLFLOWER, DULL_SHRUB,
                LOQUE_FERN, LUNEI, PIXIETILL, POLEMONIUM, PURIFIED_LOQUE_GRASS,
                TOPHAZ, TWILIT_SHRUB, VERMILLION_FERN)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * Must be called with the mod event bus before registration runs; otherwise none of these
     * blocks or items are created.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * Builds a new builder on every call, so additions chained onto one plant's properties do not
     * carry over to another's. noCollission lets entities walk into the block, which contact hooks
     * such as entityInside depend on. XZ offset shifts each plant sideways by its position, and
     * DESTROY breaks the plant when a piston pushes it.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.PLANT)
                .sound(SoundType.GRASS)
                .instabreak()
                .noCollission()
                .offsetType(BlockBehaviour.OffsetType.XZ)
                .pushReaction(PushReaction.DESTROY);
    }
}
