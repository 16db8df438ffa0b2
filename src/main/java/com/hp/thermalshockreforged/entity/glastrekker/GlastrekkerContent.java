/*
 * Registers two glastrekker entity types from one shared builder, plus an egg block with its block
 * item and a spawn egg. The unarmoured type is a water creature and the armoured type is a
 * monster. register attaches the deferred registers, mod-bus listeners for attributes and water
 * spawn placement, and a game-bus listener for AttackAttemptEvent. That listener cancels attacks
 * on unarmoured glastrekkers that come from below their upper body. The holders' get() is only
 * valid once registration has run.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GlastrekkerContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> GLASTREKKER = entity("glastrekker", false);
    public static final DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> ARMOURED_GLASTREKKER = entity("armoured_glastrekker", true);
    public static final DeferredBlock<GlastrekkerEggBlock> EGG = BLOCKS.register("glastrekker_egg", GlastrekkerEggBlock::new);

    /**
     * The armored flag is captured by the factory lambda, so each type always builds entities with
     * its own armour state and mob category.
     */
    private static DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> entity(String id, boolean armored) {
        return TYPES.register(id, () -> EntityType.Builder.<GlastrekkerEntity>of((type, level) -> new GlastrekkerEntity(type, level, armored), armored ? MobCategory.MONSTER : MobCategory.WATER_CREATURE)
                .sized(2.0F, 6.2F)
                .setShouldReceiveVelocityUpdates(true)
                .clientTrackingRange(64)
                .updateInterval(3)
                .build("thermal_shock_reforged:" + id));
    }

    public static void register(IEventBus bus) {
        ITEMS.registerSimpleBlockItem(EGG);
        // This spawn egg refers to the unarmoured type only.
        ITEMS.register("glastrekker_spawn_egg", () -> new DeferredSpawnEggItem(GLASTREKKER, -1, -1, new Item.Properties()));
        TYPES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        bus.addListener(GlastrekkerContent::attributes);
        bus.addListener(GlastrekkerContent::placements);
        NeoForge.EVENT_BUS.addListener(GlastrekkerContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Both variants get their own attribute set, since speed and armour differ by variant.
        event.put(GLASTREKKER.get(), GlastrekkerEntity.attributes(false).build());
        event.put(ARMOURED_GLASTREKKER.get(), GlastrekkerEntity.attributes(true).build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE discards any other placement rule for this type. A spot qualifies only when the
        // spawn block and the block above are both water, so a pool one block deep fails.
        event.register(GLASTREKKER.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) ->
                level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // Unarmoured glastrekkers cannot be hit by attackers below their upper body
    private static void attack(AttackAttemptEvent event) {
        // Other entities and armoured glastrekkers are left untouched.
        if (!(event.getEntity() instanceof GlastrekkerEntity entity) || entity.armored()) return;
        // Sources with no direct entity pass. Otherwise the height of the direct entity, such as
        // the arrow itself, decides. With the glastrekker's feet at y 64, a hit from y 67.9 is
        // cancelled and one from y 68 goes through.
        if (event.getSource().getDirectEntity() == null || event.getSource().getDirectEntity().getY() >= entity.getY() + 4.0) return;
        event.setCanceled(true);
        // The sound is played on the server only; the null player lets every nearby player hear
        // the blocked hit.
        if (!entity.level().isClientSide) entity.level().playSound(null, entity.blockPosition(), SoundEvents.BASALT_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    private GlastrekkerContent() {}
}
