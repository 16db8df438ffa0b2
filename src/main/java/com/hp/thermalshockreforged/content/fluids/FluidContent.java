/*
 * Registers two custom fluids, springelatin and blood, each as a fluid type, a source and flowing
 * fluid pair, a placeable liquid block and a bucket item. Each of the four deferred registers
 * under the mod namespace holds one kind of entry, and `register` must attach them all to the mod
 * event bus. Entries refer to one another only through holders or inside supplier lambdas, so a
 * field declared later can be named by one declared earlier. The boolean given to `flowProperties`
 * chooses which fluid's set of holders gets wired together.
 */
package com.hp.thermalshockreforged.content.fluids;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class FluidContent {
    private static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.FLUID_TYPES, "thermal_shock_reforged");
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(
            Registries.FLUID, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Springelatin's motion scale of 0.007 is double blood's 0.0035, so its current pushes
     * entities twice as hard. It also gives light level 1, matching the light level its block
     * sets.
     */
    public static final DeferredHolder<FluidType, FluidType> SPRINGELATIN_TYPE =
            TYPES.register("springelatin", () -> new FluidType(
                    typeProperties("springelatin")
                            .motionScale(0.007D)
                            .lightLevel(1)
                            .temperature(350)
                            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.SLIME_BLOCK_PLACE)));

    /**
     * Only blood turns on source conversion; springelatin keeps the builder's default.
     */
    public static final DeferredHolder<FluidType, FluidType> BLOOD_TYPE =
            TYPES.register("blood", () -> new FluidType(
                    typeProperties("blood")
                            .motionScale(0.0035D)
                            .canConvertToSource(true)
                            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY_LAVA)));

    /**
     * The source and flowing variants of one fluid must be built with the same flag, so that each
     * one's properties name the same type, source, flowing fluid, bucket and block.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SPRINGELATIN =
            FLUIDS.register("springelatin", () -> new BaseFlowingFluid.Source(flowProperties(true)));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_SPRINGELATIN =
            FLUIDS.register("flowing_springelatin", () -> new BaseFlowingFluid.Flowing(flowProperties(true)));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> BLOOD =
            FLUIDS.register("blood", () -> new BaseFlowingFluid.Source(flowProperties(false)));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_BLOOD =
            FLUIDS.register("flowing_blood", () -> new BaseFlowingFluid.Flowing(flowProperties(false)));

    /**
     * The block wraps the source fluid and resolves it with `get()` only when the lambda runs at
     * registration.
     */
    public static final DeferredBlock<ReactiveFluidBlock> SPRINGELATIN_BLOCK = BLOCKS.register(
            "springelatin", () -> new ReactiveFluidBlock(SPRINGELATIN.get(), true, blockProperties().lightLevel(state -> 1)));

    public static final DeferredBlock<ReactiveFluidBlock> BLOOD_BLOCK = BLOCKS.register(
            "blood", () -> new ReactiveFluidBlock(BLOOD.get(), false, blockProperties()));

    /**
     * Setting a craft remainder means an empty bucket is returned when this bucket is used in a
     * recipe.
     */
    public static final DeferredItem<BucketItem> SPRINGELATIN_BUCKET = ITEMS.register(
            "springelatin_bucket", () -> new BucketItem(SPRINGELATIN.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    public static final DeferredItem<BucketItem> BLOOD_BUCKET = ITEMS.register(
            "blood_bucket", () -> new BucketItem(BLOOD.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    private FluidContent() {
    }

    /**
     * Settings shared by both fluid types; the caller chains on the per-fluid motion, light and
     * bucket-empty sound. For example, the id "blood" gives the description id
     * "fluid.thermal_shock_reforged.blood". A fall distance modifier of 0 cancels fall damage for
     * entities landing in either fluid.
     */
    private static FluidType.Properties typeProperties(String id) {
        return FluidType.Properties.create()
                .descriptionId("fluid.thermal_shock_reforged." + id)
                .fallDistanceModifier(0.0F)
                .canExtinguish(true)
                .supportsBoating(true)
                .canHydrate(true)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.FIRE_EXTINGUISH);
    }

    /**
     * The flag picks holders, not resolved values, so nothing is looked up while the registries
     * are still filling. A tick rate of 5 against 15 means springelatin updates its flow three
     * times as often as blood. Each block of spread lowers the fluid level by 2, so flow runs out
     * after fewer blocks than with a drop of 1.
     */
    private static BaseFlowingFluid.Properties flowProperties(boolean springelatin) {
        return new BaseFlowingFluid.Properties(
                springelatin ? SPRINGELATIN_TYPE : BLOOD_TYPE,
                springelatin ? SPRINGELATIN : BLOOD,
                springelatin ? FLOWING_SPRINGELATIN : FLOWING_BLOOD)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(2)
                .explosionResistance(100.0F)
                .tickRate(springelatin ? 5 : 15)
                .bucket(springelatin ? SPRINGELATIN_BUCKET : BLOOD_BUCKET)
                .block(springelatin ? SPRINGELATIN_BLOCK : BLOOD_BLOCK);
    }

    /**
     * A new builder is returned on every call, so the light level chained on for springelatin does
     * not affect blood's block.
     */
    private static BlockBehaviour.Properties blockProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WATER)
                .strength(100.0F)
                .noCollission()
                .noLootTable()
                .liquid()
                .pushReaction(PushReaction.DESTROY)
                .sound(SoundType.EMPTY)
                .replaceable();
    }

    /**
     * All four registers must be attached before the bus fires its registry events, or none of the
     * holders above will resolve.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        FLUIDS.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
