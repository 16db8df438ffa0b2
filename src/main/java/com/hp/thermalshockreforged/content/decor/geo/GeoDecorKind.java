/*
 * Catalogues the animated decorative block kinds. Each constant carries a lowercase id, relative
 * paths for its geo model, texture and animation, a VoxelShape, a comparator flag and a
 * precomputed list of neighbouring block offsets that the shape reaches into. The constructor
 * derives those offsets once per constant through partsOf, which scans the whole cells under the
 * shape's bounding box and keeps the ones DecorPartBlock.fits accepts. properties() maps a kind to
 * its BlockBehaviour.Properties, and idleAnimation() returns a fixed animation key. Every field is
 * final and parts is an unmodifiable list.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum GeoDecorKind {
    /**
     * Arguments run in order: id, model path, texture path, animation path, shape, comparator
     * flag. Block.box takes pixel coordinates and divides them by 16. This cake therefore spans x
     * and z from 0.0625 to 0.9375 and y from 0.00625 to 0.4375 of a single cell. partsOf finds no
     * cell besides the origin, so parts stays empty.
     */
    BRIMSTONE_CAKE("brimstone_cake", "geo/yoylecake.geo.json", "textures/block/brimstonecake4.png",
            "animations/yoylecake.animation.json", Block.box(1.0D, 0.1D, 1.0D, 15.0D, 7.0D, 15.0D), true),
    /**
     * Shapes.block() is the full unit cube from 0 to 1 on each axis. The only cell under it is the
     * origin, which partsOf skips, so every full-cube kind ends with an empty parts list.
     */
    LUNAR_PANEL("lunar_panel", "geo/lunar_panel.geo.json", "textures/block/lunar_panel.png",
            "animations/lunar_panel.animation.json", Shapes.block(), false),
    /**
     * A maximum of 15.9 pixels keeps the box just inside one cell: 15.9/16 = 0.99375, and ceil
     * gives 1. No extra cells are produced, and the many 0.1 to 15.9 boxes below behave the same
     * way.
     */
    HOLOGRAM_MONITOR("hologram_monitor", "geo/hologram_monitor.geo.json", "textures/block/hologram_monitor.png",
            "animations/hologram_monitor.animation.json", Block.box(4.0D, 0.1D, 4.0D, 15.9D, 15.9D, 15.9D), false),
    ICEBREAKER("icebreaker", "geo/icebreaker.geo.json", "textures/block/icebreaker.png",
            "animations/icebreaker.animation.json", Shapes.block(), false),
    AMALGEL_TROPHY("amalgel_trophy", "geo/amalgel_relic.geo.json", "textures/block/amalgeglrelic.png",
            "animations/amalgel_relic.animation.json", Shapes.block(), false),
    WORLD_TOUR_TROPHY("world_tour_trophy", "geo/world_tour_trophy.geo.json", "textures/block/world_tour_trophy.png",
            "animations/world_tour_trophy.animation.json", Shapes.block(), false),
    /**
     * Shares model, animation and box with PYLON_CORE further down. Only the texture and the map
     * colour chosen in properties() tell them apart.
     */
    PYROGENIC_PYLON_CORE("pyrogenic_pylon_core", "geo/pylon_core.geo.json", "textures/block/pyrogenic_core.png",
            "animations/pylon_core.animation.json", Block.box(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D), false),
    SPIRE_BLOOM("spire_bloom", "geo/small_spire_blossom.geo.json", "textures/block/small_spire_blossom.png",
            "animations/small_spire_blossom.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    /**
     * Reuses the small spire blossom model and animation with its own texture. Only the texture
     * and its properties() case separate it from SPIRE_BLOOM.
     */
    LARGE_SPIDER_LILY("large_spider_lily", "geo/small_spire_blossom.geo.json", "textures/block/spider_lily.png",
            "animations/small_spire_blossom.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    /**
     * The box is only 4 pixels tall (0.25 blocks), so it stays within the origin cell.
     */
    SPIDER_LILIES("spider_lilies", "geo/spider_lilies.geo.json", "textures/block/spider_lilies_4.png",
            "animations/spider_lilies.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 4.0D, 15.9D), false),
    /**
     * One of the kinds built with the comparator flag set to true. That flag is stored on its own
     * and does not affect shape, parts or properties.
     */
    EXTRACTOR("extractor", "geo/extractor.geo.json", "textures/block/extractor.png",
            "animations/extractor.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 14.0D, 15.9D), true),
    GRAND_BLASPHEMER("grand_blasphemer", "geo/grand_blasphemer.geo.json", "textures/block/blasty.png",
            "animations/grand_blasphemer.animation.json", Shapes.block(), true),
    FABRICATOR("fabricator", "geo/fabricator.geo.json", "textures/block/texturefabricator.png",
            "animations/fabricator.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 14.0D, 15.9D), true),
    CRYSTAL_SOPEL_TROPHY("crystal_sopel_trophy", "geo/sopel_relic.geo.json", "textures/block/rubicon_trophy.png",
            "animations/sopel_relic.animation.json", Shapes.block(), false),
    /**
     * The only box here with negative minimums. x and z run from -16 to 32 pixels, which is -1.0
     * to 2.0 blocks, and y runs from 0.00625 to 0.99375. partsOf loops x and z over -1, 0 and 1
     * and y over 0 only, giving nine cells. Dropping the origin leaves up to eight offsets, each
     * subject to DecorPartBlock.fits.
     */
    DESK_DIRECTOR("desk_director", "geo/sopel_desk.geo.json", "textures/block/sopel_desk.png",
            "animations/sopel_desk.animation.json", Block.box(-16.0D, 0.1D, -16.0D, 32.0D, 15.9D, 32.0D), false),
    /**
     * A height of 28 pixels is 1.75 blocks, and ceil gives 2. y therefore covers 0 and 1, and the
     * cell directly above, (0,1,0), becomes a candidate part. CRYONIC_CACHE and ENCHANTED_CACHE
     * share this box and model.
     */
    SUPER_CRYONIC_CACHE("super_cryonic_cache", "geo/enchanted_cache.geo.json", "textures/block/supercache.png",
            "animations/enchanted_cache.animation.json", Block.box(0.0D, 0.0D, 0.0D, 16.0D, 28.0D, 16.0D), false),
    /**
     * The outcrop kinds, including PATHIOLITE_OUTCROP, all reuse the fluorite_ore model and
     * animation and differ in texture.
     */
    PHOBOTITE_OUTCROP("phobotite_outcrop", "geo/fluorite_ore.geo.json", "textures/block/phobotite_outcrop.png",
            "animations/fluorite_ore.animation.json", Shapes.block(), false),
    PHOBOTITE_MANTLE_OUTCROP("phobotite_mantle_outcrop", "geo/fluorite_ore.geo.json",
            "textures/block/phobotite_mantle_outcrop.png",
            "animations/fluorite_ore.animation.json", Shapes.block(), false),
    /**
     * Both altars share model, animation and box. Strength, map colour and loot behaviour are
     * separated in properties().
     */
    FRIGID_ALTAR("frigid_altar", "geo/everchill_altar.geo.json", "textures/block/texturealtar.png",
            "animations/everchill_altar.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 15.9D, 14.0D, 15.9D), false),
    FERROUS_ALTAR("ferrous_altar", "geo/everchill_altar.geo.json", "textures/block/ferrousaltar.png",
            "animations/everchill_altar.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 15.9D, 14.0D, 15.9D), false),
    PYLON_CORE("pylon_core", "geo/pylon_core.geo.json", "textures/block/texturepyloncore.png",
            "animations/pylon_core.animation.json", Block.box(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D), false),
    /**
     * Its block properties are not built in this enum; properties() delegates them to
     * SurgePylonBlock.
     */
    SURGE_PYLON("surge_pylon", "geo/surge_pylon.geo.json", "textures/block/surge_pylon.png",
            "animations/surge_pylon.animation.json",
            Block.box(4.0D, 0.1D, 4.0D, 12.0D, 15.9D, 12.0D), false),
    CIVILIAN("civilian", "geo/civil1.geo.json", "textures/block/civil1.png",
            "animations/civil1.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    RUSTY_RADIO("rusty_radio", "geo/rusty_radio.geo.json", "textures/block/rusty_radio.png",
            "animations/rusty_radio.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    /**
     * 47.9 pixels is 2.99375 blocks, and ceil gives 3, so y runs over 0, 1 and 2. With x and z
     * fixed at 0, the candidate offsets are (0,1,0) and (0,2,0). Every pillar_statue kind,
     * GOLDEN_PILLAR included, uses this same box.
     */
    CAPSULE("capsule", "geo/pillar_statue.geo.json", "textures/block/capsule.png",
            "animations/pillar_statue.animation.json", Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    ATLAS("atlas", "geo/atlas.geo.json", "textures/block/atlas.png",
            "animations/atlas.animation.json", Shapes.block(), false),
    /**
     * The eight shale pillar constants differ only in id and texture. They share model, animation,
     * box and a single properties() case.
     */
    SHALE_PILLAR("shale_pillar", "geo/pillar_statue.geo.json", "textures/block/pillarextended.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_2("shale_pillar_var_2", "geo/pillar_statue.geo.json", "textures/block/pillarstatue1.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_3("shale_pillar_var_3", "geo/pillar_statue.geo.json", "textures/block/pillarstatue3.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_4("shale_pillar_var_4", "geo/pillar_statue.geo.json", "textures/block/pillarstatue7.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_5("shale_pillar_var_5", "geo/pillar_statue.geo.json", "textures/block/pillarstatue4.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_6("shale_pillar_var_6", "geo/pillar_statue.geo.json", "textures/block/pillarstatue6.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_7("shale_pillar_var_7", "geo/pillar_statue.geo.json", "textures/block/pillarstatue5.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    SHALE_PILLAR_VAR_8("shale_pillar_var_8", "geo/pillar_statue.geo.json", "textures/block/pillarstatue2.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    CRYONIC_CACHE("cryonic_cache", "geo/enchanted_cache.geo.json", "textures/block/blizzardcache.png",
            "animations/enchanted_cache.animation.json", Block.box(0.0D, 0.0D, 0.0D, 16.0D, 28.0D, 16.0D), false),
    ENCHANTED_CACHE("enchanted_cache", "geo/enchanted_cache.geo.json", "textures/block/textureenchantcache.png",
            "animations/enchanted_cache.animation.json", Block.box(0.0D, 0.0D, 0.0D, 16.0D, 28.0D, 16.0D), false),
    /**
     * The top sits at exactly 16 pixels, which is 1.0, and ceil(1.0) is 1. The y loop stops after
     * 0, so no cell above is added.
     */
    SHALE_POT("shale_pot", "geo/stone_pot.geo.json", "textures/block/pot1.png",
            "animations/stone_pot.animation.json", Block.box(2.0D, 0.0D, 2.0D, 14.0D, 16.0D, 14.0D), false),
    PATHIOLITE_OUTCROP("pathiolite_outcrop", "geo/fluorite_ore.geo.json", "textures/block/pathiolite_outcrop.png",
            "animations/fluorite_ore.animation.json", Shapes.block(), false),
    PYLON_RING("pylon_ring", "geo/pylon_ring.geo.json", "textures/block/texturepylonring.png",
            "animations/pylon_ring.animation.json",
            Block.box(4.0D, 0.1D, 4.0D, 12.0D, 15.9D, 12.0D), false),
    GIANT_GEAR("giant_gear", "geo/bigear.geo.json", "textures/block/rubicon_gear.png",
            "animations/bigear.animation.json", Shapes.block(), false),
    VOLTFLOWER_BULB("voltflower_bulb", "geo/voltflower_bulb.geo.json", "textures/block/voltflowerbulb.png",
            "animations/voltflower_bulb.animation.json", Shapes.block(), false),
    CRYONIC_LAMP("cryonic_lamp", "geo/cryonic_lantern.geo.json", "textures/block/cryonic_lamp.png",
            "animations/cryonic_lantern.animation.json", Block.box(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D), false),
    /**
     * The four cache pad kinds share the cachepad model and animation and a full-cube shape; only
     * the texture and map colour vary.
     */
    CACHE_PAD("cache_pad", "geo/cachepad.geo.json", "textures/block/cache_pad.png",
            "animations/cachepad.animation.json", Shapes.block(), false),
    FERROUS_CACHE_PAD("ferrous_cache_pad", "geo/cachepad.geo.json", "textures/block/ferrous_cache_pad.png",
            "animations/cachepad.animation.json", Shapes.block(), false),
    SHALE_CACHE_PAD("shale_cache_pad", "geo/cachepad.geo.json", "textures/block/grey_cache_pad.png",
            "animations/cachepad.animation.json", Shapes.block(), false),
    /**
     * The three orb kinds share the generic projectile model. idleAnimation() singles them out to
     * return "none".
     */
    GREEN_ORB("green_orb", "geo/genericprojectile.geo.json", "textures/block/greengeneric.png",
            "animations/genericprojectile.animation.json", Shapes.block(), false),
    BLUE_ORB("blue_orb", "geo/genericprojectile.geo.json", "textures/block/bluegeneric.png",
            "animations/genericprojectile.animation.json", Shapes.block(), false),
    YELLOW_ORB("yellow_orb", "geo/genericprojectile.geo.json", "textures/block/helionprojectile.png",
            "animations/genericprojectile.animation.json", Shapes.block(), false),
    HAIL("hail", "geo/hail.geo.json", "textures/block/hail.png",
            "animations/hail.animation.json", Shapes.block(), false),
    GOLDEN_PILLAR("golden_pillar", "geo/pillar_statue.geo.json", "textures/block/golden_pillar_3.png",
            "animations/pillar_statue.animation.json",
            Block.box(1.0D, 0.1D, 1.0D, 15.0D, 47.9D, 15.0D), false),
    GLAUKO_BLOOM("glauko_bloom", "geo/sinkbloom.geo.json", "textures/block/sinkbloom.png",
            "animations/sinkbloom.animation.json",
            Block.box(3.0D, 0.0D, 3.0D, 13.0D, 10.0D, 13.0D), false),
    /**
     * The three bottle kinds share model, animation and box and all set the comparator flag. They
     * differ in texture and in their light and colour settings.
     */
    BOTTLE_OF_STARLIGHT("bottle_of_starlight", "geo/bottle_of_starlight.geo.json",
            "textures/block/texturestarbottle.png",
            "animations/bottle_of_starlight.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), true),
    BOTTLE_OF_LUNARLIGHT("bottle_of_lunarlight", "geo/bottle_of_starlight.geo.json",
            "textures/block/texturelunabottle.png",
            "animations/bottle_of_starlight.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), true),
    BIG_GLASS_BOTTLE("big_glass_bottle", "geo/bottle_of_starlight.geo.json",
            "textures/block/glassbottle.png",
            "animations/bottle_of_starlight.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), true),
    SPIRE_BLOSSOM("spire_blossom", "geo/spire_blossom.geo.json", "textures/block/spire_blossom.png",
            "animations/spire_blossom.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    IMPERVIUM_PYLON_RING("impervium_pylon_ring", "geo/pylon_ring.geo.json", "textures/block/impervium_ring.png",
            "animations/pylon_ring.animation.json",
            Block.box(4.0D, 0.1D, 4.0D, 12.0D, 15.9D, 12.0D), false),
    /**
     * 32 pixels is exactly 2.0 blocks, so ceil leaves the upper bound at 2 and y covers 0 and 1.
     * The only candidate is (0,1,0), the same as for the 28-pixel caches.
     */
    STATUE_OF_LITANY("statue_of_litany", "geo/litany_statue.geo.json", "textures/block/litany_statue.png",
            "animations/litany_statue.animation.json", Block.box(0.0D, 0.0D, 0.0D, 16.0D, 32.0D, 16.0D), false),
    PLENKY("plenky", "geo/plenky.geo.json", "textures/block/plenky.png",
            "animations/plenky.animation.json", Block.box(1.0D, 0.1D, 1.0D, 15.0D, 8.0D, 15.0D), false),
    ITTY_BITTY("itty_bitty", "geo/itty_bitty.geo.json", "textures/block/itty_bitty.png",
            "animations/itty_bitty.animation.json", Block.box(3.0D, 0.1D, 3.0D, 13.0D, 15.9D, 13.0D), false),
    /**
     * The id string differs from the constant name. Anything keyed on id must use
     * "icidrogunner_trophy", not the enum name.
     */
    GUNNER_TROPHY("icidrogunner_trophy", "geo/pozar_relic.geo.json", "textures/block/lodpozar_relic.png",
            "animations/pozar_relic.animation.json", Shapes.block(), false),
    SUSPICIOUS_CAVEBLOOMER("suspicious_cavebloomer", "geo/angry_cavebloomer.geo.json",
            "textures/block/angry_cavebloomer.png",
            "animations/angry_cavebloomer.animation.json", Block.box(0.1, 0.0D, 0.1, 15.9, 7.0D, 15.9), false),
    CAVEBLOOMER_TROPHY("cavebloomer_trophy", "geo/cavebloomer_relic.geo.json",
            "textures/block/cavebloomer_relic.png",
            "animations/cavebloomer_relic.animation.json", Shapes.block(), false),
    /**
     * Uses its own model but the same texture file as GUNNER_TROPHY. Its id also differs from the
     * constant name.
     */
    BURNER_TROPHY("icidroburner_trophy", "geo/lod_relic.geo.json",
            "textures/block/lodpozar_relic.png",
            "animations/lod_relic.animation.json", Shapes.block(), false),
    THERMA_DEV_PLUSH("therma_dev_plush", "geo/thermplush.geo.json", "textures/block/therm2.png",
            "animations/thermplush.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    /**
     * Same model, animation, box and comparator flag as BRIMSTONE_CAKE; only id and texture
     * change.
     */
    FERRO_CAKE("ferro_cake", "geo/yoylecake.geo.json", "textures/block/yoylecake4.png",
            "animations/yoylecake.animation.json", Block.box(1.0D, 0.1D, 1.0D, 15.0D, 7.0D, 15.0D), true),
    RINTHIUM_BUTTON("rinthium_button", "geo/rinthbutton.geo.json", "textures/block/rubicon_button.png",
            "animations/rinthbutton.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    RINTHIUM_LEVER("rinthium_lever", "geo/rinthlever.geo.json", "textures/block/rubicon_lever.png",
            "animations/rinthlever.animation.json", Shapes.block(), true),
    /**
     * A 2-pixel-high slab (0.125 blocks) that stays in the origin cell.
     */
    INACTIVE_KEYSTONE_PEDESTAL("inactive_keystone_pedestal", "geo/pedestalhole.geo.json", "textures/block/pedestal.png",
            "animations/pedestalhole.animation.json", Block.box(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D), true),
    /**
     * The 32-pixel height reaches exactly 2.0 blocks, so, as with STATUE_OF_LITANY, the only
     * candidate part is (0,1,0).
     */
    KEYSTONE_PEDESTAL("keystone_pedestal", "geo/keystonepedestal.geo.json", "textures/block/pedestal.png",
            "animations/keystonepedestal.animation.json", Block.box(2.0D, 0.0D, 2.0D, 14.0D, 32.0D, 14.0D), true),
    JELLERCEL("jellercel", "geo/jellercell.geo.json", "textures/block/jellercell.png",
            "animations/jellercell.animation.json", Block.box(0.1D, 0.1D, 0.1D, 15.9D, 15.9D, 15.9D), false),
    /**
     * The box reaches 31.9 pixels on every axis, which is 1.99375 blocks. That would give cells 0
     * and 1 on all three axes and seven non-origin offsets. partsOf returns an empty list for this
     * id before it looks at the shape.
     */
    LARGE_JELLERCEL("large_jellercel", "geo/largejellercell.geo.json",
            "textures/block/largejellercel.png",
            "animations/largejellercell.animation.json",
            Block.box(0.1D, 0.1D, 0.1D, 31.9D, 31.9D, 31.9D), false),
    /**
     * This is the last constant; the semicolon closes the constant list. A new constant also needs
     * a case in properties(), whose switch has no default.
     */
    TRAPPED_CACHE_PAD("trapped_cache_pad", "geo/cachepad.geo.json", "textures/block/trapped_cache_pad.png",
            "animations/cachepad.animation.json", Shapes.block(), false);

    /**
     * partsOf compares this value by string equality. Renaming "large_jellercel" therefore changes
     * which kind skips part generation.
     */
    public final String id;
    /**
     * A relative resource path with no namespace prefix; several kinds point at the same model.
     */
    public final String model;
    /**
     * Usually the texture is what separates kinds that share a model, though a few kinds also
     * share a texture file.
     */
    public final String texture;
    /**
     * A relative animation path that is always paired here with the matching model of the same
     * base name.
     */
    public final String animation;
    /**
     * Expressed in block units, as produced by Block.box (pixels divided by 16) or Shapes.block().
     * It also drives the parts calculation, so changing a box can add or remove parts.
     */
    public final VoxelShape shape;
    /**
     * True for BRIMSTONE_CAKE, FERRO_CAKE, EXTRACTOR, GRAND_BLASPHEMER, FABRICATOR, the three
     * bottle kinds, RINTHIUM_LEVER and both keystone pedestals; false for every other kind.
     */
    public final boolean comparator;
    /**
     * Offsets from the origin cell that the shape extends into, computed once in the constructor.
     * The list never contains BlockPos.ZERO and is unmodifiable, so callers cannot change it.
     */
    public final List<BlockPos> parts;

    /**
     * Runs once per constant while the enum class initializes. It assigns every field, deriving
     * parts last from id and shape.
     */
    GeoDecorKind(String id, String model, String texture, String animation,
            VoxelShape shape, boolean comparator) {
        this.id = id;
        this.model = model;
        this.texture = texture;
        this.animation = animation;
        this.shape = shape;
        this.comparator = comparator;
        // partsOf is static and reads only its arguments and DecorPartBlock. That matters because
        // enum constant constructors run before the enum's own static fields are set.
        this.parts = partsOf(id, shape);
    }

    /**
     * Finds candidate part offsets by scanning every whole block cell the shape's bounding box
     * touches. Minimums are floored and maximums are ceiled, with exclusive upper bounds, so a box
     * ending exactly on a block edge does not reach the next cell. Only the bounding box is used,
     * not the exact shape, so a compound shape would yield every cell of its box.
     */
    private static List<BlockPos> partsOf(String id, VoxelShape shape) {
        // Checking emptiness first keeps bounds() from being called on an empty shape. That case
        // and the large_jellercel id both return the immutable empty list.
        if (id.equals("large_jellercel") || shape.isEmpty()) {
            return List.of();
        }
        // Bounds come back in block units; for DESK_DIRECTOR they are -1.0 to 2.0 on x and z.
        AABB bounds = shape.bounds();
        ArrayList<BlockPos> parts = new ArrayList<>();
        // For CAPSULE, x floors 0.0625 to 0 and ceils 0.9375 to 1, so x takes only the value 0.
        for (int x = (int)Math.floor(bounds.minX); x < (int)Math.ceil(bounds.maxX); x++) {
            // For CAPSULE, y runs from floor(0.00625) = 0 up to ceil(2.99375) = 3, exclusive,
            // giving 0, 1 and 2.
            for (int y = (int)Math.floor(bounds.minY); y < (int)Math.ceil(bounds.maxY); y++) {
                for (int z = (int)Math.floor(bounds.minZ); z < (int)Math.ceil(bounds.maxZ); z++) {
                    BlockPos offset = new BlockPos(x, y, z);
                    // The origin is never listed as a part. Every other offset is kept only when
                    // DecorPartBlock.fits returns true, so that method decides how far a part may
                    // reach.
                    if (!offset.equals(BlockPos.ZERO) && DecorPartBlock.fits(offset)) {
                        parts.add(offset);
                    }
                }
            }
        }
        // Copies into an unmodifiable list so the constant's parts cannot change later. The order
        // follows the loops: x outermost, then y, then z.
        return List.copyOf(parts);
    }

    /**
     * Returns "none" for the three orb kinds and "0" for every other kind. Because the switch has
     * a default, new constants fall into "0" without any change here.
     */
    public String idleAnimation() {
        return switch (this) {
            case GREEN_ORB, BLUE_ORB, YELLOW_ORB -> "none";
            default -> "0";
        };
    }

    /**
     * Builds a new Properties chain for every case except SURGE_PYLON, which delegates. The switch
     * expression has no default, so the compiler rejects any enum constant left without a case.
     * Grouped cases share one chain and pick per-kind values with this == comparisons.
     */
    public BlockBehaviour.Properties properties() {
        return switch (this) {
            // Strength 1.0 with zero blast resistance, pushReaction DESTROY and noLootTable: a
            // piston push breaks the cake, and it drops nothing whatever tool is used.
            case BRIMSTONE_CAKE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.WOOL)
                    .strength(1.0F, 0.0F)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();

            // There is no noOcclusion here, so the full-cube panel hides neighbouring faces like
            // an ordinary solid block. Its blast resistance is 999.
            case LUNAR_PANEL -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(3.0F, 999.0F);

            // randomTicks makes the game send this block random ticks. The light level is a
            // constant 15 because the lambda ignores the state.
            case HOLOGRAM_MONITOR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.METAL)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(1.0F, 999.0F)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .randomTicks()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);

            // The one-argument strength sets both destroy time and blast resistance to 999.
            case ICEBREAKER -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.ICE)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .strength(999.0F)
                    .lightLevel(state -> 10)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case AMALGEL_TROPHY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.GOLD)
                    .sound(SoundType.COPPER)
                    .strength(1.0F, 10.0F)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case WORLD_TOUR_TROPHY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .sound(SoundType.METAL)
                    .strength(1.0F, 999.0F)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            // Shared by both pylon cores; only the map colour differs, chosen by comparing this
            // with PYLON_CORE. hasPostProcess and emissiveRendering both returning true make the
            // block render full-bright.
            case PYROGENIC_PYLON_CORE, PYLON_CORE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(this == PYLON_CORE ? MapColor.COLOR_LIGHT_BLUE : MapColor.COLOR_ORANGE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.GLASS)
                    .strength(10.0F, 999.0F)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .hasPostProcess((state, level, pos) -> true)
                    .emissiveRendering((state, level, pos) -> true)
                    .isRedstoneConductor((state, level, pos) -> false);

            // instabreak sets destroy time to zero, and noCollission lets entities move through
            // the block. Light level 7 applies whatever the state.
            case SPIRE_BLOOM -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.SLIME_BLOCK)
                    .instabreak()
                    .lightLevel(state -> 7)
                    .noCollission()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case LARGE_SPIDER_LILY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.GRASS)
                    .instabreak()
                    .noCollission()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case SPIDER_LILIES -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.GRASS)
                    .instabreak()
                    .noCollission()
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false);

            case EXTRACTOR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.METAL)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.SHROOMLIGHT)
                    .strength(10.0F, 999.0F)
                    .lightLevel(state -> 13)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            // Destroy time -1 makes the block unbreakable in survival, and 3600000 blast
            // resistance withstands explosions, the same pair the vanilla game uses for bedrock.
            // Every kind below given -1.0F follows this pattern.
            case GRAND_BLASPHEMER -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .strength(-1.0F, 3600000.0F)
                    .pushReaction(PushReaction.BLOCK);

            case FABRICATOR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.METAL)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(10.0F, 999.0F)
                    .lightLevel(state -> 13)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case CRYSTAL_SOPEL_TROPHY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.COPPER)
                    .strength(1.0F, 10.0F)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            case DESK_DIRECTOR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.STONE)
                    .strength(-1.0F, 3600000.0F)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);

            // Unbreakable, immovable by pistons and dropping nothing. CRYONIC_CACHE and
            // ENCHANTED_CACHE get exactly these settings apart from the map colour.
            case SUPER_CRYONIC_CACHE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.AMETHYST_CLUSTER)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 12)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();

            // The mantle variant takes 6.75 destroy time against 6.0 for the plain outcrop, with
            // blast resistance 5 for both. Without noOcclusion they hide neighbouring faces as
            // full cubes.
            case PHOBOTITE_OUTCROP, PHOBOTITE_MANTLE_OUTCROP -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.STONE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.NETHERRACK)
                    .strength(this == PHOBOTITE_OUTCROP ? 6.0F : 6.75F, 5.0F)
                    .lightLevel(state -> 6)
                    .requiresCorrectToolForDrops();

            // Written as a block with yield because the altars differ in more than one setting.
            // FRIGID_ALTAR is unbreakable with bedrock-level resistance, while FERROUS_ALTAR takes
            // 10 destroy time and 999 resistance.
            case FRIGID_ALTAR, FERROUS_ALTAR -> {
                BlockBehaviour.Properties props = BlockBehaviour.Properties
                        .of()
                        .mapColor(this == FRIGID_ALTAR ? MapColor.ICE : MapColor.METAL)
                        .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.METAL)
                        .strength(this == FRIGID_ALTAR ? -1.0F : 10.0F,
                                this == FRIGID_ALTAR ? 3600000.0F : 999.0F)
                        .lightLevel(state -> 5)
                        .requiresCorrectToolForDrops()
                        .noOcclusion()
                        .isRedstoneConductor((state, level, pos) -> false);
                // Only the frigid altar gets noLootTable; the ferrous altar keeps its normal loot
                // table.
                yield this == FRIGID_ALTAR ? props.noLootTable() : props;
            }

            // The properties come wholly from SurgePylonBlock.createPylonProperties(), so setting
            // changes for this kind belong there.
            case SURGE_PYLON -> SurgePylonBlock.createPylonProperties();

            // SoundType.EMPTY plus noCollission: the civilian makes no block sounds and entities
            // pass through it, while -1 destroy time keeps it unbreakable. RUSTY_RADIO below has
            // the same collision and strength settings.
            case CIVILIAN -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .sound(SoundType.EMPTY)
                    .strength(-1.0F, 3600000.0F)
                    .noCollission()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);

            case RUSTY_RADIO -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .noCollission()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);

            case CAPSULE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.BASALT)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);

            // ATLAS has noCollission but no noOcclusion, so entities walk through it while it
            // still hides neighbouring faces as a full cube.
            case ATLAS -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .sound(SoundType.STONE)
                    .strength(3.0F, 100.0F)
                    .lightLevel(state -> 15)
                    .requiresCorrectToolForDrops()
                    .noCollission()
                    .pushReaction(PushReaction.BLOCK);

            // All eight shale pillar constants share this one chain: breakable at 2.0 destroy
            // time, and dropping only when mined with the correct tool.
            case SHALE_PILLAR, SHALE_PILLAR_VAR_2, SHALE_PILLAR_VAR_3, SHALE_PILLAR_VAR_4,
                 SHALE_PILLAR_VAR_5, SHALE_PILLAR_VAR_6, SHALE_PILLAR_VAR_7, SHALE_PILLAR_VAR_8 ->
                    BlockBehaviour.Properties
                            .of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .sound(SoundType.BASALT)
                            .strength(2.0F, 10.0F)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
                            .isRedstoneConductor((state, level, pos) -> false);

            case CRYONIC_CACHE, ENCHANTED_CACHE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(this == CRYONIC_CACHE ? MapColor.ICE : MapColor.COLOR_LIGHT_GREEN)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.AMETHYST_CLUSTER)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 12)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();

            // Strength 0.5 with zero blast resistance and pushReaction DESTROY, like the cakes,
            // but with the decorated pot sound and no noLootTable.
            case SHALE_POT -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.DECORATED_POT)
                    .strength(0.5F, 0.0F)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false);

            case PATHIOLITE_OUTCROP -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.NETHERRACK)
                    .strength(6.0F, 5.0F)
                    .lightLevel(state -> 6)
                    .requiresCorrectToolForDrops();

            // PYLON_RING and IMPERVIUM_PYLON_RING share model and box, and their chains differ
            // only in map colour.
            case PYLON_RING -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);

            case GIANT_GEAR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_RED)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);

            // Destroy time 0.6 with zero blast resistance and light 15. The short lambda parameter
            // names do the same as the state, level, pos versions elsewhere.
            case VOLTFLOWER_BULB -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.SLIME_BLOCK)
                    .strength(0.6F, 0.0F)
                    .lightLevel(s -> 15)
                    .noOcclusion()
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);

            // The one-argument strength sets destroy time and blast resistance to 2.0. This kind
            // uses the HAT instrument instead of BASEDRUM.
            case CRYONIC_LAMP -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.ICE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(2.0F)
                    .lightLevel(s -> 15)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);

            // CACHE_PAD and TRAPPED_CACHE_PAD build identical properties, and FERROUS_CACHE_PAD
            // and SHALE_CACHE_PAD differ only in map colour. All four are unbreakable, drop
            // nothing and lack noOcclusion.
            case CACHE_PAD -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noLootTable();

            case FERROUS_CACHE_PAD -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
            case SHALE_CACHE_PAD -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.STONE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noLootTable();

            // The three orbs and HAIL repeat one chain with different map colours: glass sound,
            // strength 1.0/10, light 15 and emissive rendering, without noOcclusion.
            case GREEN_ORB -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_GREEN)
                    .sound(SoundType.GLASS)
                    .strength(1.0F, 10.0F)
                    .lightLevel(s -> 15)
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true);

            case BLUE_ORB -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.GLASS)
                    .strength(1.0F, 10.0F)
                    .lightLevel(s -> 15)
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true);

            case YELLOW_ORB -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .sound(SoundType.GLASS)
                    .strength(1.0F, 10.0F)
                    .lightLevel(s -> 15)
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true);

            case HAIL -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.ICE)
                    .sound(SoundType.GLASS)
                    .strength(1.0F, 10.0F)
                    .lightLevel(s -> 15)
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true);

            // The same settings as the shale pillars apart from the gold map colour.
            case GOLDEN_PILLAR -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.GOLD)
                    .sound(SoundType.BASALT)
                    .strength(2.0F, 10.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            // Emissive like the orbs but with noOcclusion. Its blast resistance of 2.0 is below
            // its destroy time of 3.0.
            case GLAUKO_BLOOM -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.SHROOMLIGHT)
                    .strength(3.0F, 2.0F)
                    .lightLevel(s -> 15)
                    .noOcclusion()
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);

            // The two lit bottles share one chain and pick the map colour by comparing with
            // BOTTLE_OF_STARLIGHT. BIG_GLASS_BOTTLE below matches it except for colour and the
            // missing light level.
            case BOTTLE_OF_STARLIGHT, BOTTLE_OF_LUNARLIGHT -> BlockBehaviour.Properties
                    .of()
                    .mapColor(this == BOTTLE_OF_STARLIGHT
                            ? MapColor.COLOR_YELLOW
                            : MapColor.COLOR_PURPLE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(0.5F, 0.0F)
                    .lightLevel(state -> 10)
                    .noOcclusion()
                    .hasPostProcess((state, level, pos) -> true)
                    .emissiveRendering((state, level, pos) -> true)
                    .isRedstoneConductor((state, level, pos) -> false);

            case BIG_GLASS_BOTTLE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.HAT)
                    .sound(SoundType.GLASS)
                    .strength(0.5F, 0.0F)
                    .noOcclusion()
                    .hasPostProcess((bs, br, bp) -> true)
                    .emissiveRendering((bs, br, bp) -> true)
                    .isRedstoneConductor((bs, br, bp) -> false);

            case SPIRE_BLOSSOM -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .sound(SoundType.STEM)
                    .strength(2.35F, 30.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            case IMPERVIUM_PYLON_RING -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.LODESTONE)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((bs, br, bp) -> false);

            case STATUE_OF_LITANY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .strength(10.0F, 999.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            // Like the spider lilies it uses instabreak and noCollission, but with SoundType.EMPTY
            // and no push reaction, so the default piston behaviour applies.
            case PLENKY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_PINK)
                    .sound(SoundType.EMPTY)
                    .instabreak()
                    .noCollission()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            case ITTY_BITTY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.METAL)
                    .strength(0.8F, 1.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            // Three trophy kinds share this chain. It matches AMALGEL_TROPHY and
            // CRYSTAL_SOPEL_TROPHY except for the map colour.
            case GUNNER_TROPHY, CAVEBLOOMER_TROPHY, BURNER_TROPHY -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.COPPER)
                    .strength(1.0F, 10.0F)
                    .lightLevel(state -> 7)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);

            // Unbreakable, but unlike the caches it sets no push reaction and no noLootTable.
            case SUSPICIOUS_CAVEBLOOMER -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.STONE)
                    .strength(-1.0F, 3600000.0F)
                    .noOcclusion()
                    .isRedstoneConductor((bs, br, bp) -> false);
            case THERMA_DEV_PLUSH -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.WOOL)
                    .strength(1.0F, 999.0F)
                    .noOcclusion()
                    .isRedstoneConductor((state, level, pos) -> false);
            // Identical to BRIMSTONE_CAKE apart from the gray map colour.
            case FERRO_CAKE -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.WOOL)
                    .strength(1.0F, 0.0F)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();
            // Button and lever share instrument, sound, strength and light 5. Only the button adds
            // noOcclusion and the redstone-conductor override.
            case RINTHIUM_BUTTON -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 5)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false);

            case RINTHIUM_LEVER -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 5)
                    .pushReaction(PushReaction.BLOCK);

            // INACTIVE_KEYSTONE_PEDESTAL is walk-through via noCollission. KEYSTONE_PEDESTAL below
            // is the same chain without it, so it stays solid.
            case INACTIVE_KEYSTONE_PEDESTAL -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 15)
                    .noCollission()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();

            case KEYSTONE_PEDESTAL -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .lightLevel(state -> 15)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .noLootTable();

            // Both jellercel sizes start from one chain. Destroy time is 0.5 for JELLERCEL and 2.0
            // for LARGE_JELLERCEL, and blast resistance is 1.0 for both.
            case JELLERCEL, LARGE_JELLERCEL -> {
                BlockBehaviour.Properties props = BlockBehaviour.Properties
                        .of()
                        .mapColor(MapColor.COLOR_PINK)
                        .sound(SoundType.SLIME_BLOCK)
                        .strength(this == JELLERCEL ? 0.5F : 2.0F, 1.0F)
                        .lightLevel(state -> 10)
                        .noOcclusion()
                        .hasPostProcess((state, level, pos) -> true)
                        .emissiveRendering((state, level, pos) -> true)
                        .isRedstoneConductor((state, level, pos) -> false);
                // One extra setting is then applied per size: the small jellercel gets the
                // BASEDRUM instrument, and the large one refuses piston pushing. The builder
                // setters return the same Properties object, so yield hands back the whole
                // configured chain.
                yield this == JELLERCEL
                        ? props.instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                        : props.pushReaction(PushReaction.BLOCK);
            }

            // Same settings as CACHE_PAD, including unbreakable strength and noLootTable.
            case TRAPPED_CACHE_PAD -> BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .instrument(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.METAL)
                    .strength(-1.0F, 3600000.0F)
                    .requiresCorrectToolForDrops()
                    .noLootTable();
        };
    }
}
