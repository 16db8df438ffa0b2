/*
 * Registers eight two-block-tall plants and their block items. All of them are built on
 * DoublePlantBlock through the private TallPlant subclass, which makes them highly flammable.
 * Thorns adds cactus damage on contact, and Sprintweed adds a speed effect for living entities
 * that are not in a blacklist tag. Properties come from properties() or glowing(light). The block
 * fields must come before the static initializer that adds the items, and register(bus) attaches
 * both registers.
 */
package com.hp.thermalshockreforged.content.plants.tall;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TallPlantContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredBlock<Block> TALL_ANGLER_BULB = BLOCKS.register("tall_angler_bulb",
            () -> new TallPlant(properties().lightLevel(state -> 5)));

    public static final DeferredBlock<Block> TALL_LOQUE_FERN = BLOCKS.register("tall_loque_fern",
            () -> new TallPlant(properties()));

    public static final DeferredBlock<Block> TALL_VERMILLION_FERN = BLOCKS.register("tall_vermillion_fern",
            () -> new TallPlant(properties()));

    public static final DeferredBlock<Block> TRIDENT_FLOWER = BLOCKS.register("trident_flower",
            () -> new TallPlant(glowing(7)));

    public static final DeferredBlock<Block> VOLT_FLOWER = BLOCKS.register("volt_flower",
            () -> new TallPlant(glowing(9)));

    /**
     * Factors of 0.8 cut an entity's walking speed and jump height to 80% while it stands in the
     * plant.
     */
    public static final DeferredBlock<Block> WILDGRASS = BLOCKS.register("wildgrass",
            () -> new TallPlant(properties().speedFactor(0.8F).jumpFactor(0.8F)));

    public static final DeferredBlock<Block> SPIREROOT_THORNS = BLOCKS.register("spireroot_thorns",
            () -> new Thorns(properties().replaceable()));

    public static final DeferredBlock<Block> SPRINTWEED = BLOCKS.register("sprintweed",
            () -> new Sprintweed(glowing(9)));

    static {
        // Runs after the fields above because of textual order; any block left out of this list
        // has no item.
        for (DeferredBlock<Block> block : List.of(TALL_ANGLER_BULB, TALL_LOQUE_FERN,
                TALL_VERMILLION_FERN, TRIDENT_FLOWER, VOLT_FLOWER, WILDGRASS,
                SPIREROOT_THORNS, SPRINTWEED)) {
            ITEMS.registerSimpleBlockItem(block);
        }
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
     * The lambda captures light, so every state emits the same level: 7 for TRIDENT_FLOWER and 9
     * for VOLT_FLOWER and SPRINTWEED.
     */
    private static BlockBehaviour.Properties glowing(int light) {
        return properties()
                .lightLevel(state -> light)
                .hasPostProcess((state, level, pos) -> true)
                .emissiveRendering((state, level, pos) -> true);
    }

    /**
     * Both halves of a double plant are this same block, so the fire values below apply to the
     * upper and lower halves alike.
     */
    private static class TallPlant extends DoublePlantBlock {
        private TallPlant(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            // Flammability 100 decides how readily fire burns the block away; the same value is
            // used for every face and state.
            return 100;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            // Spread speed 60 decides how strongly fire on a neighbor catches onto this block.
            return 60;
        }
    }

    /**
     * Inherits the two-block shape and flammability from TallPlant; replaceable lets placed blocks
     * overwrite it.
     */
    private static final class Thorns extends TallPlant {
        private Thorns(BlockBehaviour.Properties properties) {
            super(properties);
        }

        // Hurts everything inside except undead mobs
        @Override
        protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
            super.entityInside(state, level, pos, entity);
            // Entities that are not living, such as dropped items, also pass this check, because
            // the undead exemption applies only to LivingEntity; the check runs on the server
            // only.
            if (!level.isClientSide && (!(entity instanceof LivingEntity) || !entity.getType().is(EntityTypeTags.UNDEAD))) {
                // Deals 1 point (half a heart) per contact; the invulnerability period after each
                // hit limits how often damage actually lands.
                entity.hurt(level.damageSources().cactus(), 1.0F);
            }
        }
    }

    private static final class Sprintweed extends TallPlant {
        /**
         * Same tag name as BuffWeedBlock's blacklist, so one datapack tag exempts entity types
         * from both.
         */
        private static final TagKey<EntityType<?>> BLACKLIST = TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sprintweed_blacklist"));

        private Sprintweed(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
            super.entityInside(state, level, pos, entity);
            if (!level.isClientSide && entity instanceof LivingEntity living && !entity.getType().is(BLACKLIST)) {
                // Speed at amplifier 1 (level II) for 220 ticks, eleven seconds, refreshed on each
                // contact while the entity stays inside.
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 220, 1, true, true));
            }
        }
    }
}
