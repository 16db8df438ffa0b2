/*
 * Declares sixteen glass-like blocks and their block items under the mod namespace, held in
 * deferred registers that register(modEventBus) attaches to the mod event bus. Two property
 * builders share the settings. base sets colour, sound, strength, no occlusion and no redstone
 * conduction, and faced builds on base with glass sound, a hat instrument, correct-tool drops,
 * post-processing and emissive rendering. Every ghostglass and liteprism block uses
 * FacedGlassBlock with faced properties. The seaglass, the two windows and the greenhouse glass
 * each use their own block class with base properties.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GlassVariantsContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredBlock<Block> SHALE_GHOSTGLASS = BLOCKS.register(
            "shale_ghostglass", () -> new FacedGlassBlock(faced(MapColor.STONE)));
    public static final DeferredBlock<Block> MANTLE_GHOSTGLASS = BLOCKS.register(
            "mantle_ghostglass", () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_GHOSTGLASS = BLOCKS.register(
            "cobalt_ghostglass", () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    public static final DeferredBlock<Block> SHALE_BRICK_GHOSTGLASS = BLOCKS.register(
            "shale_brick_ghostglass", () -> new FacedGlassBlock(faced(MapColor.COLOR_GRAY)));
    public static final DeferredBlock<Block> MANTLE_BRICK_GHOSTGLASS = BLOCKS.register(
            "mantle_brick_ghostglass",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_BLOCK_GHOSTGLASS = BLOCKS.register(
            "cobalt_block_ghostglass", () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    /**
     * Seaglass has hardness 0.6 and blast resistance 0. Its friction of 0.9 is above the usual
     * 0.6, so entities slide further on it. It passes 5 to VariantGlassBlock, so it blocks 5
     * levels of light.
     */
    public static final DeferredBlock<Block> SEAGLASS = BLOCKS.register("seaglass",
            () -> new VariantGlassBlock(
                    base(MapColor.COLOR_LIGHT_BLUE, SoundType.SUSPICIOUS_GRAVEL, 0.6F, 0.0F)
                            .friction(0.9F),
                    5));
    /**
     * Both windows have hardness 0.5 and need the correct tool to drop. Seaglass does not set that
     * requirement.
     */
    public static final DeferredBlock<Block> MARINE_SEAGLASS_WINDOW = BLOCKS.register(
            "marine_seaglass_window",
            () -> new SeaWindowBlock(base(MapColor.COLOR_CYAN, SoundType.SUSPICIOUS_GRAVEL,
                    0.5F, 0.0F).requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> VIOLET_SEAGLASS_WINDOW = BLOCKS.register(
            "violet_seaglass_window",
            () -> new SeaWindowBlock(base(MapColor.COLOR_PURPLE, SoundType.SUSPICIOUS_GRAVEL,
                    0.5F, 0.0F).requiresCorrectToolForDrops()));

    public static final DeferredBlock<Block> SHALE_LITEPRISM = BLOCKS.register("shale_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.STONE)));
    public static final DeferredBlock<Block> SHALE_BRICKS_LITEPRISM =
            BLOCKS.register("shale_bricks_liteprism",
                    () -> new FacedGlassBlock(faced(MapColor.COLOR_GRAY)));
    public static final DeferredBlock<Block> MANTLE_LITEPRISM = BLOCKS.register("mantle_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> MANTLE_BRICKS_LITEPRISM =
            BLOCKS.register("mantle_bricks_liteprism",
                    () -> new FacedGlassBlock(faced(MapColor.TERRACOTTA_GRAY)));
    public static final DeferredBlock<Block> COBALT_LITEPRISM = BLOCKS.register(
            "cobalt_liteprism", () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));
    public static final DeferredBlock<Block> COBALT_BLOCK_LITEPRISM = BLOCKS.register(
            "cobalt_block_liteprism",
            () -> new FacedGlassBlock(faced(MapColor.COLOR_BLUE)));

    /**
     * Greenhouse glass has hardness 1.0 and resistance 10. That makes it tougher than the faced
     * blocks, which have 0.5 and 0.
     */
    public static final DeferredBlock<Block> GREENHOUSE_GLASS = BLOCKS.register(
            "greenhouse_glass",
            () -> new GreenhouseGlassBlock(base(
                    MapColor.COLOR_LIGHT_GRAY, SoundType.GLASS, 1.0F, 10.0F)
                    .requiresCorrectToolForDrops()));

    static {
        // Static fields start up in the order they are written, so every handle above already
        // exists here. A new block must also be added to this list, or it gets no block item.
        for (DeferredBlock<Block> block : List.of(
                SHALE_GHOSTGLASS, MANTLE_GHOSTGLASS, COBALT_GHOSTGLASS,
                SHALE_BRICK_GHOSTGLASS, MANTLE_BRICK_GHOSTGLASS, COBALT_BLOCK_GHOSTGLASS,
                SEAGLASS, MARINE_SEAGLASS_WINDOW, VIOLET_SEAGLASS_WINDOW,
                SHALE_LITEPRISM, SHALE_BRICKS_LITEPRISM, MANTLE_LITEPRISM,
                MANTLE_BRICKS_LITEPRISM, COBALT_LITEPRISM, COBALT_BLOCK_LITEPRISM,
                GREENHOUSE_GLASS)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }

    private static BlockBehaviour.Properties base(MapColor color, SoundType sound, float hardness,
            float resistance) {
        // noOcclusion lets neighbouring faces render through the block. The conductor predicate
        // returns false for every state, so redstone power does not pass through these blocks.
        return BlockBehaviour.Properties.of().mapColor(color).sound(sound)
                .strength(hardness, resistance).noOcclusion().isRedstoneConductor((state, level, position) -> false);
    }

    private static BlockBehaviour.Properties faced(MapColor color) {
        // Every faced block has hardness 0.5 and resistance 0. The post-process and emissive
        // predicates return true for every state, so these blocks are drawn at full brightness
        // whatever light is around them.
        return base(color, SoundType.GLASS, 0.5F, 0.0F)
                .instrument(NoteBlockInstrument.HAT)
                .requiresCorrectToolForDrops()
                .hasPostProcess((state, level, position) -> true)
                .emissiveRendering((state, level, position) -> true);
    }
}
