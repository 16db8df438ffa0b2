// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: only the members this mod and the stand-in call.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of()
            .mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY)
            .noLootTable().liquid().sound(SoundType.EMPTY)));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)));
    /**
     * Plain Block here; the game's ice is an IceBlock, which melts near light.
     */
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * Plain Block here; the game's snow is a SnowLayerBlock with a layers property.
     */
    public static final Block SNOW = register("snow", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.SNOW).replaceable().forceSolidOn().randomTicks().strength(0.1F).requiresCorrectToolForDrops()));
    public static final Block NETHERRACK = register("netherrack", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK)));
    /**
     * Plain Block here; the game's MagmaBlock also hurts entities standing on it.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.NETHER).requiresCorrectToolForDrops().lightLevel(state -> 3).randomTicks().strength(0.5F)));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(2.0F).sound(SoundType.BONE_BLOCK)));
    public static final Block FIRE = register("fire", new FireBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(state -> 15)
            .pushReaction(PushReaction.DESTROY).noLootTable()));

    private static Block register(String key, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }
}
