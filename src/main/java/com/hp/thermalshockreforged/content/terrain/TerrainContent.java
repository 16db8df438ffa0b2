/*
 * Declares the mod's terrain blocks in the "thermal_shock_reforged" namespace and gives every
 * block field a simple block item, using private block subclasses and property builders defined
 * alongside them. The field initializers and the static block only queue suppliers; nothing exists
 * in the game until register attaches both deferred registers to the mod event bus. Grassy shale
 * variants spend bone meal to place one of the grass plants above them. Cobalt picks a light level
 * from its height when placed. The other blocks fix soil, fire, light-blocking or falling
 * behaviour.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TerrainContent {
    /**
     * Blocks and items share one namespace, so each item gets the same id as its block.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The one-argument constructor supplies default shale properties, with MapColor.GRASS because
     * snowy is false.
     */
    public static final DeferredBlock<Block> GRASSY_SHALE = BLOCKS.register("grassy_shale", () -> new GrassyShaleBlock(false));
    /**
     * Snowy is false here, but bone meal on this block yields the twilit shrub, because useItemOn
     * tests the block identity before the flag.
     */
    public static final DeferredBlock<Block> TWILIT_GRASSY_SHALE = BLOCKS.register("twilit_grassy_shale", () -> new GrassyShaleBlock(false, BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_PURPLE)
            .instrument(NoteBlockInstrument.BASEDRUM)
            .sound(SoundType.NETHERRACK)
            .strength(1.0F, 5.0F)
            .requiresCorrectToolForDrops()));
    /**
     * The snowy flag makes bone meal on slush place frosted or short grass, and friction above the
     * 0.6 default makes it more slippery.
     */
    public static final DeferredBlock<Block> SLUSH = BLOCKS.register("slush", () -> new GrassyShaleBlock(true, BlockBehaviour.Properties.of()
            .mapColor(MapColor.CLAY)
            .sound(SoundType.GRAVEL)
            .strength(0.8F, 4.0F)
            .friction(0.7F)));
    /**
     * Uses the default shale properties, coloured MapColor.SNOW because snowy is true.
     */
    public static final DeferredBlock<Block> SNOWY_SHALE = BLOCKS.register("snowy_shale", () -> new GrassyShaleBlock(true));
    /**
     * Shares cobalt's properties but is plain plant soil, so it has no light-level state and
     * always gives off no light.
     */
    public static final DeferredBlock<Block> SNOWY_COBALT = BLOCKS.register("snowy_cobalt", () -> new PlantSoilBlock(cobaltProperties(MapColor.SNOW)));
    public static final DeferredBlock<Block> COBALT = BLOCKS.register("cobalt", CobaltBlock::new);
    public static final DeferredBlock<Block> VEINROOT = BLOCKS.register("veinroot", VeinrootBlock::new);
    public static final DeferredBlock<Block> VEINROOT_ENDS = BLOCKS.register("veinroot_ends", VeinrootBlock::new);
    public static final DeferredBlock<Block> INFESTED_LOG = BLOCKS.register("infested_log", InfestedLogBlock::new);
    /**
     * These three grass entries are the plants that GrassyShaleBlock places with bone meal.
     */
    public static final DeferredBlock<Block> LOQUE_GRASS = BLOCKS.register("loque_grass", TerrainFlowerBlock::new);
    public static final DeferredBlock<Block> TALL_FROSTED_GRASS = BLOCKS.register("tall_frosted_grass", TerrainFlowerBlock::new);
    public static final DeferredBlock<Block> SHORT_LOQUE_GRASS = BLOCKS.register("short_loque_grass", TerrainFlowerBlock::new);
    public static final DeferredBlock<Block> VERMILLION_MOSS = BLOCKS.register("vermillion_moss", () -> new PlantSoilBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED)
            .instrument(NoteBlockInstrument.BASEDRUM)
            .sound(SoundType.NYLIUM)
            .strength(1.6F, 10.0F)
            .requiresCorrectToolForDrops()
            .speedFactor(0.9F)
            .jumpFactor(0.9F)));
    public static final DeferredBlock<Block> ADAMANTINE_SPICE_BLOCK = BLOCKS.register("adamantine_spice_block", () -> new SpiceFallingBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_LIGHT_GRAY)
            .instrument(NoteBlockInstrument.SNARE)
            .sound(SoundType.GRAVEL)
            .strength(0.7F, 12.0F)));
    /**
     * The second argument is the light opacity reported by getLightBlock, so dark loque leaves
     * (12) block more light than loque leaves (8).
     */
    public static final DeferredBlock<Block> LOQUE_LEAVES = BLOCKS.register("loque_leaves", () -> new UnderbrushLeaves(MapColor.COLOR_LIGHT_BLUE, 8, false));
    public static final DeferredBlock<Block> DARK_LOQUE_LEAVES = BLOCKS.register("dark_loque_leaves", () -> new UnderbrushLeaves(MapColor.COLOR_BLUE, 12, false));
    public static final DeferredBlock<Block> PURIFIED_LOQUE_LEAVES = BLOCKS.register("purified_loque_leaves", () -> new UnderbrushLeaves(MapColor.COLOR_LIGHT_BLUE, 8, false));
    public static final DeferredBlock<Block> DULL_LEAVES = BLOCKS.register("dull_leaves", UnderbrushLeaves.Dull::new);
    public static final DeferredBlock<Block> OCHRE_LEAVES = BLOCKS.register("ochre_leaves", () -> new SnowCoveredLeaves(false));
    public static final DeferredBlock<Block> BRIGHT_OCHRE_LEAVES = BLOCKS.register("bright_ochre_leaves", () -> new SnowCoveredLeaves(true));
    public static final DeferredBlock<Block> OCHRE_SAPLING = BLOCKS.register("ochre_sapling", () -> new ThermalSaplingBlock("ochre", "loque_birch_tree"));
    public static final DeferredBlock<Block> BREATHER_SPONGE = BLOCKS.register("breather_sponge", BreatherSpongeBlock::new);
    public static final DeferredBlock<Block> SHIVER_LEAVES = BLOCKS.register("shiver_leaves", () -> new SnowCoveredLeaves(MapColor.COLOR_PURPLE, 12, false));
    public static final DeferredBlock<Block> DARK_SHIVER_LEAVES = BLOCKS.register("dark_shiver_leaves", () -> new SnowCoveredLeaves(MapColor.COLOR_PURPLE, 12, false));
    public static final DeferredBlock<Block> SHIVERGLITTER_SAPLING = BLOCKS.register("shiverglitter_sapling", () -> new ThermalSaplingBlock("shiverglitter", "shiverglitter_tree"));

    static {
        // This static block follows the field initializers in the text, so every holder it reads
        // is already assigned when it runs.
        ITEMS.registerSimpleBlockItem(GRASSY_SHALE);
        ITEMS.registerSimpleBlockItem(TWILIT_GRASSY_SHALE);
        ITEMS.registerSimpleBlockItem(SNOWY_SHALE);
        ITEMS.registerSimpleBlockItem(SNOWY_COBALT);
        ITEMS.registerSimpleBlockItem(COBALT);
        ITEMS.registerSimpleBlockItem(SLUSH);
        ITEMS.registerSimpleBlockItem(SHIVER_LEAVES);
        ITEMS.registerSimpleBlockItem(DARK_SHIVER_LEAVES);
        ITEMS.registerSimpleBlockItem(SHIVERGLITTER_SAPLING);
        ITEMS.registerSimpleBlockItem(OCHRE_LEAVES);
        ITEMS.registerSimpleBlockItem(BRIGHT_OCHRE_LEAVES);
        ITEMS.registerSimpleBlockItem(OCHRE_SAPLING);
        ITEMS.registerSimpleBlockItem(BREATHER_SPONGE);
        ITEMS.registerSimpleBlockItem(LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(DARK_LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(PURIFIED_LOQUE_LEAVES);
        ITEMS.registerSimpleBlockItem(DULL_LEAVES);
        ITEMS.registerSimpleBlockItem(VEINROOT);
        ITEMS.registerSimpleBlockItem(VEINROOT_ENDS);
        ITEMS.registerSimpleBlockItem(INFESTED_LOG);
        ITEMS.registerSimpleBlockItem(LOQUE_GRASS);
        ITEMS.registerSimpleBlockItem(TALL_FROSTED_GRASS);
        ITEMS.registerSimpleBlockItem(SHORT_LOQUE_GRASS);
        ITEMS.registerSimpleBlockItem(VERMILLION_MOSS);
        ITEMS.registerSimpleBlockItem(ADAMANTINE_SPICE_BLOCK);
    }

    /**
     * Call this once with the mod event bus during mod construction; without it none of the blocks
     * or items above are registered.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
    
    /**
     * Each call builds a new Properties, so CobaltBlock can add lightLevel without changing snowy
     * cobalt's settings.
     */
    private static BlockBehaviour.Properties cobaltProperties(MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.ANCIENT_DEBRIS)
                .strength(1.0F, 8.001806F)
                .requiresCorrectToolForDrops();
    }

    /**
     * Any plant may grow on this block from any face, because canSustainPlant returns TRUE
     * whatever the plant or the state below it.
     */
    private static class PlantSoilBlock extends Block {
        private PlantSoilBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, BlockState plant) {
            return TriState.TRUE;
        }
    }

    private static final class GrassyShaleBlock extends PlantSoilBlock {
        /**
         * Chooses between the snowy and non-snowy bone-meal results in useItemOn.
         */
        private final boolean snowy;

        /**
         * The map colour follows the flag: SNOW when snowy, GRASS otherwise.
         */
        private GrassyShaleBlock(boolean snowy) {
            this(snowy, BlockBehaviour.Properties.of()
                    .mapColor(snowy ? MapColor.SNOW : MapColor.GRASS)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.NETHERRACK)
                    .strength(1.0F, 5.0F)
                    .requiresCorrectToolForDrops());
        }

        private GrassyShaleBlock(boolean snowy, BlockBehaviour.Properties properties) {
            super(properties);
            this.snowy = snowy;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Falls back to default handling when the player is sneaking, holds no bone meal in
            // the main hand, clicks a face other than the top, or the space above can't be
            // replaced. The check reads the main-hand item, not the stack passed in.
            if (player.isShiftKeyDown() || !player.getMainHandItem().is(Items.BONE_MEAL) || hit.getDirection() != Direction.UP || !level.getBlockState(pos.above()).canBeReplaced()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // The client returns SUCCESS without changing the world; only the server places the
            // plant and uses the bone meal.
            if (!level.isClientSide) {
                // Twilit shale always gives the twilit shrub. Snowy blocks such as slush or snowy
                // shale pick frosted or short grass with even odds. Grassy shale gives loque
                // grass.
                Block plant = state.is(TWILIT_GRASSY_SHALE.get())
                        ? PlantContent.TWILIT_SHRUB.get()
                        : snowy
                        ? (level.random.nextBoolean() ? TALL_FROSTED_GRASS.get() : SHORT_LOQUE_GRASS.get())
                        : LOQUE_GRASS.get();
                // One bone meal is used only when setBlock reports that it placed the plant.
                if (level.setBlock(pos.above(), plant.defaultBlockState(), Block.UPDATE_ALL)) {
                    player.getMainHandItem().shrink(1);
                }
            }
            // SUCCESS is returned even if setBlock failed.
            return ItemInteractionResult.SUCCESS;
        }
    }

    private static final class CobaltBlock extends Block {
        /**
         * Values 0, 1 and 2 give light levels 0, 5 and 15 through the lightLevel function below.
         */
        public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 2);

        private CobaltBlock() {
            super(cobaltProperties(MapColor.COLOR_BLUE)
                    .lightLevel(state -> switch (state.getValue(BLOCKSTATE)) {
                        case 1 -> 5;
                        case 2 -> 15;
                        default -> 0;
                    }));
            // New states start at 0, with no light, until onPlace applies the value for their
            // height.
            this.registerDefaultState(this.stateDefinition.any().setValue(BLOCKSTATE, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BLOCKSTATE);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean moving) {
            super.onPlace(state, level, pos, previous, moving);
            // Worked cases: Y=-40 gives 2 (light 15), Y=0 and Y=16 give 1 (light 5), and Y=17
            // gives 0 (no light).
            int lightState = pos.getY() <= -32 ? 2 : pos.getY() <= 16 ? 1 : 0;
            // Writes only when the stored value differs, so when onPlace runs again for the
            // corrected state it finds a match and stops.
            if (state.getValue(BLOCKSTATE) != lightState) {
                level.setBlock(pos, state.setValue(BLOCKSTATE, lightState), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Works as a stew flower that gives Fire Resistance for 100 ticks (5 seconds). It has no
     * collision, breaks instantly, can be replaced when placing, and is destroyed when a piston
     * pushes it.
     */
    private static final class TerrainFlowerBlock extends FlowerBlock {
        private TerrainFlowerBlock() {
            super(new SuspiciousStewEffects(List.of(new SuspiciousStewEffects.Entry(MobEffects.FIRE_RESISTANCE, 100))), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.PLANT)
                    .sound(SoundType.GRASS)
                    .instabreak()
                    .noCollission()
                    .replaceable()
                    .offsetType(BlockBehaviour.OffsetType.XZ)
                    .pushReaction(PushReaction.DESTROY));
        }

        /**
         * Every state and face returns the same fixed flammability.
         */
        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return 100;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return 60;
        }
    }

    private static final class SpiceFallingBlock extends FallingBlock {
        /**
         * FallingBlock needs a codec; simpleCodec builds the block again from its Properties
         * alone.
         */
        private static final MapCodec<SpiceFallingBlock> CODEC = simpleCodec(SpiceFallingBlock::new);

        private SpiceFallingBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends FallingBlock> codec() {
            return CODEC;
        }

        /**
         * Blocks all 15 levels of light, whatever the state.
         */
        @Override
        protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
            return 15;
        }
    }
}
