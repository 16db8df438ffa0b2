/*
 * Registers five plants with contact or variant behavior, plus their block items, on deferred
 * registers under the mod namespace. Two are BuffWeedBlock weeds built with glowing properties,
 * one is a roots block that supplies its own properties, and two are DandelionBlock variants told
 * apart by a boolean flag. It follows the same order as the other plant registries: block fields,
 * then a static initializer for items, then register(bus).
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

public final class SpecialPlantContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Through BuffWeedBlock this grants jump boost at amplifier 1 to living entities inside it.
     */
    public static final DeferredBlock<Block> BOUNCEWEED = BLOCKS.register("bounceweed",
            () -> new BuffWeedBlock(MobEffects.JUMP, glowing()));

    public static final DeferredBlock<Block> FLOATWEED = BLOCKS.register("floatweed",
            () -> new BuffWeedBlock(MobEffects.SLOW_FALLING, glowing()));

    /**
     * The constructor reference takes no arguments, so this block chooses its own properties.
     */
    public static final DeferredBlock<Block> VERMILLION_ROOTS = BLOCKS.register("vermillion_roots",
            VermillionRootsBlock::new);

    public static final DeferredBlock<Block> LOQUE_DANDELION = BLOCKS.register("loque_dandelion",
            () -> new DandelionBlock(false, properties()));

    public static final DeferredBlock<Block> WINDBLOWN_LOQUE_DANDELION = BLOCKS.register("windblown_loque_dandelion",
            () -> new DandelionBlock(true, properties()));

    static {
        // Has to stay below the block fields, because List.of rejects the null values those fields
        // hold before their initializers run.
        for (DeferredBlock<Block> block : List.of(BOUNCEWEED, FLOATWEED, VERMILLION_ROOTS,
                LOQUE_DANDELION, WINDBLOWN_LOQUE_DANDELION)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * Private, so the class serves only as a static holder.
     */
    private SpecialPlantContent() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.PLANT)
                .sound(SoundType.GRASS)
                .instabreak()
                .noCollission()
                .offsetType(BlockBehaviour.OffsetType.XZ)
                .pushReaction(PushReaction.DESTROY);
    }

    /**
     * Adds light level 9 and full-brightness rendering on top of properties(), so glowing weeds
     * keep the walk-through, instant-break traits.
     */
    private static BlockBehaviour.Properties glowing() {
        return properties()
                .lightLevel(state -> 9)
                .hasPostProcess((state, level, pos) -> true)
                .emissiveRendering((state, level, pos) -> true);
    }
}
