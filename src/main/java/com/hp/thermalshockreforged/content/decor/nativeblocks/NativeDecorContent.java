/*
 * Declares the mod's decorative blocks, a block item for each of them, three spice items and two
 * menu types, and hands them to the game through three deferred registers that share one
 * namespace. Each public field is a handle made when the class initializes, but the supplier
 * behind it runs only when the matching registry event fires, so no block, item or menu object
 * exists before then and calling get() on a handle earlier fails. The static initializer then
 * queues a plain block item for each block field, once all the fields above it are assigned.
 * register(modBus) attaches the three registers to the mod bus and hooks BounceBlocks.fall onto
 * the game-wide NeoForge bus; it must run during mod construction, before the registry events.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static registry handles, so the first call to register(IEventBus) is what triggers
 * class initialization and queues every entry below before the registers are attached to the bus.
 */
public final class NativeDecorContent {
    /**
     * Never instantiated; all state lives in static fields.
     */
    private NativeDecorContent() {}

    /**
     * The namespace string is spelled out separately in all three registers and is also the prefix
     * of every description translation key below (block.thermal_shock_reforged.… and
     * item.thermal_shock_reforged.…), so changing it in one place splits the content across
     * namespaces.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    /**
     * Receives both the standalone items declared at the bottom and the block items queued in the
     * static initializer, so each block item ends up with the same registry ID as its block.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * A generic DeferredRegister keyed by Registries.MENU, unlike BLOCKS and ITEMS, which use the
     * dedicated subclasses that provide the block and item helper methods used in this class.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    // Menus.
    public static final DeferredHolder<MenuType<?>, MenuType<DeskPhotoMenu>> DESK_PHOTO_SCREEN = MENUS.register(
            "desk_photo_screen",
            () -> new MenuType<>(DeskPhotoMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * desk_photo_screen above uses the plain MenuType constructor, whose factory gets only the
     * container ID and the player inventory. This one is built with IMenuTypeExtension.create, so
     * the client-side FabricatorMenu constructor also receives the extra buffer that the server
     * writes when it opens the menu. The registry ID here is fabricator_guide, not the field name,
     * so renaming the field leaves the stored ID unchanged.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FabricatorMenu>> FABRICATOR_MENU = MENUS.register(
            "fabricator_guide",
            () -> IMenuTypeExtension.create(FabricatorMenu::new));

    // Blocks.
    public static final DeferredBlock<Block> SPICE_GEYSER = BLOCKS.register("spice_geyser",
            SpiceGeyserBlock::new);
    /**
     * Shares RockClimbingWallBlock with BRICK_CLIMBING_WALL below; this entry uses the no-argument
     * constructor while the brick one passes MapColor.STONE, so the class decides what color the
     * no-argument form gets.
     */
    public static final DeferredBlock<Block> ROCK_CLIMBING_WALL = BLOCKS.register("rock_climbing_wall",
            () -> new RockClimbingWallBlock());
    /**
     * The same wall class as the rock variant, given an explicit map color; any other behavior
     * comes from RockClimbingWallBlock itself.
     */
    public static final DeferredBlock<Block> BRICK_CLIMBING_WALL = BLOCKS.register("brick_climbing_wall",
            () -> new RockClimbingWallBlock(MapColor.STONE));
    public static final DeferredBlock<Block> MANTLESLAG = BLOCKS.register("mantleslag",
            MantleslagBlock::new);
    public static final DeferredBlock<Block> PHASER = BLOCKS.register("phaser",
            PhaserBlock::new);
    /**
     * Its block item is queued one by one in the static initializer instead of through the shared
     * list; both paths call the same registerSimpleBlockItem.
     */
    public static final DeferredBlock<Block> LAPIDARIAN_WORKBENCH = BLOCKS.register("lapidarian_workbench",
            LapidarianWorkbenchBlock::new);
    /**
     * Full-size member of the BounceBlocks family; the fall-event listener hooked in
     * register(IEventBus) is BounceBlocks.fall, so these three bounce entries sit next to a
     * game-bus listener, not only block code.
     */
    public static final DeferredBlock<Block> BOUNCER = BLOCKS.register("bouncer",
            BounceBlocks.Full::new);
    /**
     * LITTLE_SPRING and SUPERBOUNCER are the same Slab class and differ only in the boolean passed
     * here: false for this one, true for the superbouncer.
     */
    public static final DeferredBlock<Block> LITTLE_SPRING = BLOCKS.register("little_spring",
            () -> new BounceBlocks.Slab(false));
    /**
     * Same Slab type as LITTLE_SPRING with the flag set to true; what the flag switches is decided
     * inside BounceBlocks.Slab.
     */
    public static final DeferredBlock<Block> SUPERBOUNCER = BLOCKS.register("superbouncer",
            () -> new BounceBlocks.Slab(true));
    public static final DeferredBlock<Block> TRAIN_TERMINAL = BLOCKS.register("train_terminal",
            TrainTerminalBlock::new);
    /**
     * Shares CrystalleyeBlock with the red and blue lamps, passing 0 where they pass 1 and 2; the
     * class alone decides what each integer selects, so a new variant needs a value the class
     * handles.
     */
    public static final DeferredBlock<Block> CHISELED_MANTLESTONE = BLOCKS.register("chiseled_mantlestone",
            () -> new CrystalleyeBlock(0));
    /**
     * Like CONSTELLATION_BLOCK and LAPIDARIAN_WORKBENCH, its block item is queued on its own line
     * in the static initializer rather than in the list.
     */
    public static final DeferredBlock<Block> GLITTERY_SHALE = BLOCKS.register("glittery_shale",
            GlitteryShaleBlock::new);
    public static final DeferredBlock<Block> CONSTELLATION_BLOCK = BLOCKS.register("constellation_block",
            ConstellationBlock::new);
    /**
     * Second CrystalleyeBlock variant, argument 1; the blue lamp below uses 2.
     */
    public static final DeferredBlock<Block> RED_CRYSTALLEYE_LAMP = BLOCKS.register("red_crystalleye_lamp",
            () -> new CrystalleyeBlock(1));
    public static final DeferredBlock<Block> BLUE_CRYSTALLEYE_LAMP = BLOCKS.register("blue_crystalleye_lamp",
            () -> new CrystalleyeBlock(2));
    public static final DeferredBlock<Block> THERMITE = BLOCKS.register("thermite",
            ThermiteBlock::new);
    public static final DeferredBlock<Block> SHALE_LAMP = BLOCKS.register("shale_lamp",
            ShaleLampBlock::new);
    /**
     * Uses the nested Chromatic subclass of ShaleLampBlock, so it inherits the plain shale lamp's
     * code and overrides only what Chromatic changes.
     */
    public static final DeferredBlock<Block> CHROMATIC_SHALE_LAMP = BLOCKS.register("chromatic_shale_lamp",
            ShaleLampBlock.Chromatic::new);
    public static final DeferredBlock<Block> DESK_PHOTO = BLOCKS.register("desk_photo",
            DeskPhotoBlock::new);
    /**
     * ICICLES uses the nested Plain subclass, while GLITTERDROP_ICICLE below builds the base
     * IcicleDecorBlock with true, so the two share the base class but take different construction
     * paths.
     */
    public static final DeferredBlock<Block> ICICLES = BLOCKS.register("icicles",
            IcicleDecorBlock.Plain::new);
    public static final DeferredBlock<Block> GLITTERDROP_ICICLE = BLOCKS.register("glitterdrop_icicle",
            () -> new IcicleDecorBlock(true));
    public static final DeferredBlock<Block> GLITTER_LOTUS = BLOCKS.register("glitter_lotus",
            GlitterLotusBlock::new);
    /**
     * strength(.2F, 0) gives destroy time 0.2 and zero blast resistance. lightLevel ignores the
     * state, so every state emits 7. noCollission lets entities pass through. hasPostProcess and
     * emissiveRendering both return true for every state, which the vanilla renderer treats as
     * full-bright. Block.box measures in pixels from 0 to 16, so 5..11 on X and Z is a 6-pixel
     * column with a 5-pixel margin on each side, and 0..16 on Y is full height.
     */
    public static final DeferredBlock<Block> GLOWCAP = BLOCKS.register("glowcap",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .sound(SoundType.FUNGUS)
                            .strength(.2F, 0)
                            .lightLevel(s -> 7)
                            .noCollission()
                            .noOcclusion()
                            .hasPostProcess((bs, br, bp) -> true)
                            .emissiveRendering((bs, br, bp) -> true)
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(0, true, true, false, 0.0F, 0, false, false),
                    Block.box(5, 0, 5, 11, 16, 11)));

    /**
     * Wood-like settings: ignitedByLava lets nearby lava set it alight, BASS is the note-block
     * instrument vanilla wood uses, and strength(2.4f, 3.471093f) is destroy time 2.4 with blast
     * resistance 3.471093. Its Traits match the plain stone-type entries except for the sixth slot
     * (6). The other planks use 6 or 5 there. It passes null where GLOWCAP passes a box.
     */
    public static final DeferredBlock<Block> VERMILLI_PLANKS = BLOCKS.register("vermilli_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2.4f, 3.471093f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    /**
     * requiresCorrectToolForDrops means breaking it with the wrong tool or by hand yields no drop;
     * which tool counts as correct comes from block tags in data, not from this code. The seventh
     * Traits slot is true here, as it is for spire_base, mossy_cobbled_shale,
     * purified_grassy_shale, snowy_sanctum_bricks and flowering_shale.
     */
    public static final DeferredBlock<Block> SNOWY_PERMAFROST = BLOCKS.register("snowy_permafrost",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.COPPER)
                            .strength(0.8f, 2.0f)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    /**
     * speedFactor(0.6F) scales movement speed on top of it to 60 percent, and jumpFactor(0.7F)
     * scales jump strength to 70 percent. The two trailing strings are translation keys that embed
     * the registry ID muck, so renaming the block means renaming these keys and their language
     * entries too.
     */
    public static final DeferredBlock<Block> MUCK = BLOCKS.register("muck",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .sound(SoundType.MUD)
                            .strength(0.8f, 4f)
                            .speedFactor(0.6F)
                            .jumpFactor(0.7F),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, false, false),
                    null,
                    "block.thermal_shock_reforged.muck.description_0",
                    "block.thermal_shock_reforged.muck.description_1"));
    /**
     * strength(2.35f, 30f): mining time 2.35, blast resistance 30; the drop needs the correct
     * tool, as with the permafrost above.
     */
    public static final DeferredBlock<Block> SPIRE_BASE = BLOCKS.register("spire_base",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .sound(SoundType.STEM)
                            .strength(2.35f, 30f)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    /**
     * Identical to VERMILLI_PLANKS except for the map color, TERRACOTTA_RED instead of COLOR_RED.
     */
    public static final DeferredBlock<Block> OCHRE_PLANKS = BLOCKS.register("ochre_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_RED)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2.4f, 3.471093f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    public static final DeferredBlock<Block> MOSSY_COBBLED_SHALE = BLOCKS.register("mossy_cobbled_shale",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_CYAN)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.NETHERRACK)
                            .strength(1f, 5f)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    /**
     * The bordered variant keeps destroy time 2.4 but raises blast resistance from 3.471093 to 10,
     * and uses map color WARPED_HYPHAE where the plain vermilli planks use COLOR_RED.
     */
    public static final DeferredBlock<Block> BORDERED_VERMILLION_PLANKS = BLOCKS.register("bordered_vermillion_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_HYPHAE)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2.4f, 10f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    public static final DeferredBlock<Block> BORDERED_OCHRE_PLANKS = BLOCKS.register("bordered_ochre_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_RED)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2.4f, 10f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    /**
     * Plank settings as above, but with the STEM sound instead of WOOD and blast resistance
     * 2.314062; the bordered shiverglitter entry below keeps STEM and raises resistance to 10.
     */
    public static final DeferredBlock<Block> SHIVERGLITTER_PLANKS = BLOCKS.register("shiverglitter_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.STEM)
                            .strength(2.4f, 2.314062f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    public static final DeferredBlock<Block> BORDERED_SHIVERGLITTER_PLANKS = BLOCKS.register("bordered_shiverglitter_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.STEM)
                            .strength(2.4f, 10f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    /**
     * Same movement penalties as MUCK (60 percent speed, 70 percent jump) with a different map
     * color and its own pair of description keys.
     */
    public static final DeferredBlock<Block> SPARKLY_MUCK = BLOCKS.register("sparkly_muck",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_BLUE)
                            .sound(SoundType.MUD)
                            .strength(.8f, 4f)
                            .speedFactor(0.6F)
                            .jumpFactor(0.7F),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, false, false),
                    null,
                    "block.thermal_shock_reforged.sparkly_muck.description_0",
                    "block.thermal_shock_reforged.sparkly_muck.description_1"));
    /**
     * friction(1.1f) is above vanilla's default of 0.6. Vanilla multiplies ground speed by
     * friction × 0.91 each tick, so 1.1 × 0.91 = 1.001 and an entity's speed on this block does
     * not die away. It also glows at level 10 and renders full-bright through the two emissive
     * predicates.
     */
    public static final DeferredBlock<Block> JELLERCEL_CELL_BLOCK = BLOCKS.register("jellercel_cell_block",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_MAGENTA)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.SLIME_BLOCK)
                            .strength(1.7f, 1f)
                            .lightLevel(s -> 10)
                            .friction(1.1f)
                            .hasPostProcess((bs, br, bp) -> true)
                            .emissiveRendering((bs, br, bp) -> true),
                    new NativeDecorBlock.Traits(
                            0, true, false, false, 0.0F, 0, false, false),
                    null));
    /**
     * SpiceFallingBlock takes only Properties, with no Traits or shape, unlike the
     * NativeDecorBlock entries. All three spice blocks share destroy time 0.7, blast resistance
     * 12, the GRAVEL sound and the SNARE instrument vanilla uses for sand and gravel, and differ
     * only in map color.
     */
    public static final DeferredBlock<Block> MITHRAL_SPICE_BLOCK = BLOCKS.register("mithral_spice_block",
            () -> new SpiceFallingBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_NYLIUM)
                            .instrument(NoteBlockInstrument.SNARE)
                            .sound(SoundType.GRAVEL)
                            .strength(.7f, 12f)));
    public static final DeferredBlock<Block> TOURMALINE_SPICE_BLOCK = BLOCKS.register("tourmaline_spice_block",
            () -> new SpiceFallingBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_HYPHAE)
                            .instrument(NoteBlockInstrument.SNARE)
                            .sound(SoundType.GRAVEL)
                            .strength(.7f, 12f)));
    /**
     * strength(2, 3f) widens the int 2 to 2.0f. This plank type and mavros_planks put 5 in the
     * sixth Traits slot, where the other planks use 6.
     */
    public static final DeferredBlock<Block> KYANEOS_PLANKS = BLOCKS.register("kyaneos_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_CYAN)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2, 3f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 5, false, false),
                    null));
    public static final DeferredBlock<Block> BORDERED_KYANEOS_PLANKS = BLOCKS.register("bordered_kyaneos_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_CYAN)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(2.25f, 12f),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 5, false, false),
                    null));
    /**
     * FacingDecorBlock takes a FacingDecorBlock.Outline constant instead of a VoxelShape, so its
     * shape comes from that enum. PushReaction.BLOCK makes pistons unable to move it. Destroy time
     * 3, blast resistance 100.
     */
    public static final DeferredBlock<Block> ATLAS_BASE_EDGE = BLOCKS.register("atlas_base_edge",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .sound(SoundType.STONE)
                            .strength(3, 100)
                            .requiresCorrectToolForDrops()
                            .pushReaction(PushReaction.BLOCK),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.FULL));
    /**
     * noOcclusion keeps neighboring faces drawn behind it, and isRedstoneConductor returning false
     * stops it from acting as a solid block that carries redstone power. The third Traits slot is
     * true here, as on most of the other noOcclusion entries.
     */
    public static final DeferredBlock<Block> BLACK_GRID_CORRUPTION = BLOCKS.register("black_grid_corruption",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .sound(SoundType.METAL)
                            .strength(5, 90)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            15, false, true, false, 0.0F, 0, false, false),
                    null));
    /**
     * Same settings as BLACK_GRID_CORRUPTION; only the map color differs.
     */
    public static final DeferredBlock<Block> RED_GRID_CORRUPTION = BLOCKS.register("red_grid_corruption",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.CRIMSON_NYLIUM)
                            .sound(SoundType.METAL)
                            .strength(5, 90)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            15, false, true, false, 0.0F, 0, false, false),
                    null));
    public static final DeferredBlock<Block> PURIFIED_GRASSY_SHALE = BLOCKS.register("purified_grassy_shale",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .mapColor(MapColor.GRASS)
                            .sound(SoundType.NETHERRACK)
                            .strength(1, 5)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    public static final DeferredBlock<Block> BLACKPOWDER_SPICE_BLOCK = BLOCKS.register("blackpowder_spice_block",
            () -> new SpiceFallingBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_BLACK)
                            .instrument(NoteBlockInstrument.SNARE)
                            .sound(SoundType.GRAVEL)
                            .strength(.7f, 12f)));
    /**
     * The same FacingDecorBlock class as ATLAS_BASE_EDGE, but with Outline.BARS;
     * WROUGHT_BAR_CORNER below differs only by using Outline.CORNER.
     */
    public static final DeferredBlock<Block> WROUGHT_BARS = BLOCKS.register("wrought_bars",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 5)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.BARS));
    public static final DeferredBlock<Block> WROUGHT_BAR_CORNER = BLOCKS.register("wrought_bar_corner",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 5)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.CORNER));
    /**
     * Destroy time 0.2 with blast resistance 10, so it mines almost instantly yet withstands
     * explosions. The single description key comes after the Outline argument in this
     * FacingDecorBlock constructor.
     */
    public static final DeferredBlock<Block> RUSTY_MACHINE = BLOCKS.register("rusty_machine",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_GRAY)
                            .sound(SoundType.ANVIL)
                            .strength(.2F, 10)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.FULL,
                    "block.thermal_shock_reforged.rusty_machine.description_0"));
    /**
     * jumpFactor(1.5F) raises jump strength to 150 percent on this block; blast resistance is 1.7
     * with the WOOL sound.
     */
    public static final DeferredBlock<Block> CHERRY_MESH_BLOCK = BLOCKS.register("cherry_mesh_block",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PINK)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOL)
                            .strength(2, 1.7f)
                            .jumpFactor(1.5F),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    /**
     * Full light level 15 on every state and full-bright rendering, with wood-like flammability,
     * instrument and sound.
     */
    public static final DeferredBlock<Block> GLOWCAP_BLOCK = BLOCKS.register("glowcap_block",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.QUARTZ)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.WOOD)
                            .strength(.5f, 3.471093f)
                            .lightLevel(s -> 15)
                            .hasPostProcess((bs, br, bp) -> true)
                            .emissiveRendering((bs, br, bp) -> true),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 6, false, false),
                    null));
    /**
     * The fourth Traits slot is true here and on SEA_CARCASS_MEMBRANE only; like other glowing
     * entries it emits 15 and renders full-bright.
     */
    public static final DeferredBlock<Block> GLAUKO_FLOWER = BLOCKS.register("glauko_flower",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.DIAMOND)
                            .sound(SoundType.SHROOMLIGHT)
                            .strength(3, 2)
                            .lightLevel(s -> 15)
                            .noOcclusion()
                            .hasPostProcess((bs, br, bp) -> true)
                            .emissiveRendering((bs, br, bp) -> true)
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, true, 0.0F, 0, false, false),
                    null));
    /**
     * strength(-1, 3600000): a destroy time of -1 makes it unbreakable in survival, and 3,600,000
     * blast resistance makes it immune to explosions, the same pair vanilla gives bedrock;
     * PushReaction.BLOCK also keeps pistons from moving it.
     */
    public static final DeferredBlock<Block> SNOWY_SANCTUM_BRICKS = BLOCKS.register("snowy_sanctum_bricks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.NETHER_BRICKS)
                            .strength(-1, 3600000)
                            .requiresCorrectToolForDrops()
                            .pushReaction(PushReaction.BLOCK),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    /**
     * No mapColor call, so it keeps the Properties default, and SoundType.EMPTY makes it silent.
     * It is unbreakable like SNOWY_SANCTUM_BRICKS. The last Traits slot is true only on this
     * entry.
     */
    public static final DeferredBlock<Block> LIGHT_BLOCKING_BARRIER = BLOCKS.register("light_blocking_barrier",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .sound(SoundType.EMPTY)
                            .strength(-1, 3600000)
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            15, false, true, false, 0.0F, 0, false, true),
                    null));
    /**
     * STEM sound with destroy time 2 and blast resistance 3; the sixth Traits slot is 5, matching
     * kyaneos.
     */
    public static final DeferredBlock<Block> MAVROS_PLANKS = BLOCKS.register("mavros_planks",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_GRAY)
                            .ignitedByLava()
                            .instrument(NoteBlockInstrument.BASS)
                            .sound(SoundType.STEM)
                            .strength(2, 3),
                    new NativeDecorBlock.Traits(15, false, false, false, 0.0F, 5, false, false),
                    null));
    /**
     * One description key follows the null shape; its embedded ID must track the registry ID
     * metallic_debris.
     */
    public static final DeferredBlock<Block> METALLIC_DEBRIS = BLOCKS.register("metallic_debris",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1.5F, 10)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(15, false, false, false, 0.0F, 0, false, false),
                    null,
                    "block.thermal_shock_reforged.metallic_debris.description_0"));
    /**
     * Block.box(1, 0, 1, 15, 14, 15) leaves a 1-pixel margin on every side and stops 2 pixels
     * short of the top: a 14 × 14 × 14 pixel cube. Zero blast resistance and full-bright at level
     * 15.
     */
    public static final DeferredBlock<Block> BOX_VOLTFLOWER = BLOCKS.register("box_voltflower",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_LIGHT_BLUE)
                            .sound(SoundType.SLIME_BLOCK)
                            .strength(.6F, 0)
                            .lightLevel(s -> 15)
                            .noOcclusion()
                            .hasPostProcess((bs, br, bp) -> true)
                            .emissiveRendering((bs, br, bp) -> true)
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, false, 0.0F, 0, false, false),
                    Block.box(1, 0, 1, 15, 14, 15)));
    /**
     * The fifth Traits slot is a float that varies across this family: 1.0 here, 2.0 for
     * crammed_archive_cabinet, archive_cube and kilolyte_spawner, 0.5 for protoi_server, and 0.0
     * everywhere else. Zero blast resistance, light level 7.
     */
    public static final DeferredBlock<Block> MODEST_ARCHIVE_CABINET = BLOCKS.register("modest_archive_cabinet",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_NYLIUM)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 0)
                            .lightLevel(s -> 7)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 1.0F, 0, false, false),
                    null,
                    "block.thermal_shock_reforged.modest_archive_cabinet.description_0"));
    /**
     * Differs from the modest cabinet in light level (15 instead of 7), fifth Traits slot (2.0
     * instead of 1.0) and description key.
     */
    public static final DeferredBlock<Block> CRAMMED_ARCHIVE_CABINET = BLOCKS.register("crammed_archive_cabinet",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_NYLIUM)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 0)
                            .lightLevel(s -> 15)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 2.0F, 0, false, false),
                    null,
                    "block.thermal_shock_reforged.crammed_archive_cabinet.description_0"));
    /**
     * Light level 6, fifth Traits slot 0.5, and no description key.
     */
    public static final DeferredBlock<Block> PROTOI_SERVER = BLOCKS.register("protoi_server",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLUE)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 0)
                            .lightLevel(s -> 6)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.5F, 0, false, false),
                    null));
    /**
     * speedFactor and jumpFactor of 0.8 scale movement and jumping to 80 percent. It is drawn
     * without occluding neighbors and does not conduct redstone.
     */
    public static final DeferredBlock<Block> SEA_CARCASS_MEMBRANE = BLOCKS.register("sea_carcass_membrane",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_CYAN)
                            .sound(SoundType.WET_GRASS)
                            .strength(.8f, 4f)
                            .speedFactor(0.8F)
                            .jumpFactor(0.8F)
                            .noOcclusion()
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            15, false, true, true, 0.0F, 0, false, false),
                    null));
    /**
     * Same movement factors as the membrane, but as an opaque FacingDecorBlock with Outline.FULL.
     */
    public static final DeferredBlock<Block> SEA_CARCASS_HEAD = BLOCKS.register("sea_carcass_head",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .sound(SoundType.WET_GRASS)
                            .strength(2.2f, 4f)
                            .speedFactor(0.8F)
                            .jumpFactor(0.8F),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.FULL));
    /**
     * Same Traits and light as ARCHIVE_CUBE, but strength(-1, 3600000) makes it unbreakable and
     * explosion-proof, where the archive cube mines at 1 with zero blast resistance.
     */
    public static final DeferredBlock<Block> KILOLYTE_SPAWNER = BLOCKS.register("kilolyte_spawner",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_WART_BLOCK)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(-1, 3600000)
                            .lightLevel(s -> 15)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 2.0F, 0, false, false),
                    null));
    /**
     * All its settings live in TrappedArchiveCubeBlock; nothing is passed in from here.
     */
    public static final DeferredBlock<Block> TRAPPED_ARCHIVE_CUBE = BLOCKS.register("trapped_archive_cube",
            TrappedArchiveCubeBlock::new);
    public static final DeferredBlock<Block> ARCHIVE_CUBE = BLOCKS.register("archive_cube",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_WART_BLOCK)
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.ANCIENT_DEBRIS)
                            .strength(1, 0)
                            .lightLevel(s -> 15)
                            .requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 2.0F, 0, false, false),
                    null));
    /**
     * randomTicks() is set on this entry only. It just enables random ticks, and whatever happens
     * on each tick is defined by the block class.
     */
    public static final DeferredBlock<Block> FLOWERING_SHALE = BLOCKS.register("flowering_shale",
            () -> new NativeDecorBlock(
                    BlockBehaviour.Properties.of()
                            .instrument(NoteBlockInstrument.BASEDRUM)
                            .mapColor(MapColor.STONE)
                            .sound(SoundType.NYLIUM)
                            .strength(1, 12)
                            .requiresCorrectToolForDrops()
                            .randomTicks(),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, true, false),
                    null));
    /**
     * Unbreakable, explosion-proof and unpushable like the barrier, and noCollission lets entities
     * pass through it.
     */
    public static final DeferredBlock<Block> LAPTOP = BLOCKS.register("laptop",
            () -> new FacingDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.DEEPSLATE)
                            .sound(SoundType.ANVIL)
                            .strength(-1, 3600000)
                            .requiresCorrectToolForDrops()
                            .noCollission()
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
                            .isRedstoneConductor((bs, br, bp) -> false),
                    new NativeDecorBlock.Traits(
                            0, true, true, false, 0.0F, 0, false, false),
                    FacingDecorBlock.Outline.FULL));
    /**
     * SixWayDecorBlock takes Properties and Traits with no shape, outline or description argument;
     * it is unbreakable but, unlike the other unbreakable entries, sets no pushReaction.
     */
    public static final DeferredBlock<Block> MANTLESTONE_DOORMAT = BLOCKS.register("mantlestone_doormat",
            () -> new SixWayDecorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WARPED_HYPHAE)
                            .sound(SoundType.STONE)
                            .strength(-1, 3600000),
                    new NativeDecorBlock.Traits(
                            15, false, false, false, 0.0F, 0, false, false)));

    // Items.
    public static final DeferredItem<Item> MITHRAL_SPICE = ITEMS.register("mithral_spice",
            () -> new SpiceItem(
                    new Item.Properties()
                            .stacksTo(64)
                            .rarity(Rarity.UNCOMMON),
                    "item.thermal_shock_reforged.mithral_spice.description_0"));
    /**
     * The spice items are standalone items, separate from the block items that the spice blocks
     * get in the static initializer. stacksTo(64) equals vanilla's default stack size, and
     * Rarity.UNCOMMON colors the item name. The description key follows the
     * item.<namespace>.<id>.description_0 pattern.
     */
    public static final DeferredItem<Item> TOURMALINE_SPICE = ITEMS.register("tourmaline_spice",
            () -> new SpiceItem(
                    new Item.Properties()
                            .stacksTo(64)
                            .rarity(Rarity.UNCOMMON),
                    "item.thermal_shock_reforged.tourmaline_spice.description_0"));
    public static final DeferredItem<Item> BLACKPOWDER_SPICE = ITEMS.register("blackpowder_spice",
            () -> new SpiceItem(
                    new Item.Properties()
                            .stacksTo(64)
                            .rarity(Rarity.UNCOMMON),
                    "item.thermal_shock_reforged.blackpowder_spice.description_0"));

    static {
        // Every block above gets a plain block item.
        ITEMS.registerSimpleBlockItem(GLITTERY_SHALE);
        // These three are queued one by one, outside the list below. Also adding any of them to
        // the list would queue the same item ID twice, which DeferredRegister rejects as a
        // duplicate registration.
        ITEMS.registerSimpleBlockItem(CONSTELLATION_BLOCK);
        // The item supplier created here resolves the block handle only when the item registry
        // fills, so it relies on blocks having been registered earlier in the game's registry
        // order.
        ITEMS.registerSimpleBlockItem(LAPIDARIAN_WORKBENCH);

        // Placed after every field declaration because static initialization runs top to bottom,
        // so each handle is already assigned when listed here; naming a field before its
        // declaration would not compile. List.of rejects null elements, and a new block field gets
        // no item unless it is added to this list or queued like the three above.
        for (DeferredBlock<Block> block : List.of(
                SPICE_GEYSER,
                ROCK_CLIMBING_WALL,
                BRICK_CLIMBING_WALL,
                MANTLESLAG,
                PHASER,
                BOUNCER,
                LITTLE_SPRING,
                SUPERBOUNCER,
                TRAIN_TERMINAL,
                CHISELED_MANTLESTONE,
                RED_CRYSTALLEYE_LAMP,
                BLUE_CRYSTALLEYE_LAMP,
                THERMITE,
                SHALE_LAMP,
                CHROMATIC_SHALE_LAMP,
                DESK_PHOTO,
                ICICLES,
                GLITTERDROP_ICICLE,
                GLITTER_LOTUS,
                GLOWCAP,
                VERMILLI_PLANKS,
                SNOWY_PERMAFROST,
                MUCK,
                SPIRE_BASE,
                OCHRE_PLANKS,
                MOSSY_COBBLED_SHALE,
                BORDERED_VERMILLION_PLANKS,
                BORDERED_OCHRE_PLANKS,
                SHIVERGLITTER_PLANKS,
                BORDERED_SHIVERGLITTER_PLANKS,
                SPARKLY_MUCK,
                JELLERCEL_CELL_BLOCK,
                MITHRAL_SPICE_BLOCK,
                TOURMALINE_SPICE_BLOCK,
                KYANEOS_PLANKS,
                BORDERED_KYANEOS_PLANKS,
                ATLAS_BASE_EDGE,
                BLACK_GRID_CORRUPTION,
                RED_GRID_CORRUPTION,
                PURIFIED_GRASSY_SHALE,
                BLACKPOWDER_SPICE_BLOCK,
                WROUGHT_BARS,
                WROUGHT_BAR_CORNER,
                RUSTY_MACHINE,
                CHERRY_MESH_BLOCK,
                GLOWCAP_BLOCK,
                GLAUKO_FLOWER,
                SNOWY_SANCTUM_BRICKS,
                LIGHT_BLOCKING_BARRIER,
                MAVROS_PLANKS,
                METALLIC_DEBRIS,
                BOX_VOLTFLOWER,
                MODEST_ARCHIVE_CABINET,
                CRAMMED_ARCHIVE_CABINET,
                PROTOI_SERVER,
                SEA_CARCASS_MEMBRANE,
                SEA_CARCASS_HEAD,
                KILOLYTE_SPAWNER,
                TRAPPED_ARCHIVE_CUBE,
                ARCHIVE_CUBE,
                FLOWERING_SHALE,
                LAPTOP,
                MANTLESTONE_DOORMAT))
            ITEMS.registerSimpleBlockItem(block);
    }

    /**
     * Attaches the registers to the mod event bus so their suppliers run when the registry events
     * fire. Call it once: attaching a DeferredRegister a second time is refused, and a second call
     * would also add the fall listener twice.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        MENUS.register(modBus);

        // Registered on the game-wide NeoForge bus, not modBus, because the event it handles is
        // fired during play; the event type is inferred from the single parameter of the static
        // BounceBlocks.fall.
        NeoForge.EVENT_BUS.addListener(BounceBlocks::fall);
    }
}
