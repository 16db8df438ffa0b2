/*
 * Registers the Frostilyte and three Razorwing entity types, spawn eggs for two of them, their
 * attribute sets and a daytime spawn rule for the base Razorwing. register must be given the mod
 * event bus so the deferred registers and mod-bus listeners hook in, while the attack listener
 * goes on the NeoForge game bus. That listener is what routes Frostilyte attacks into
 * FrostilyteEntity's delayed strike.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HuntersContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * 0.6 by 1.7 blocks, tracked by clients within 64 blocks, with updates sent every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FrostilyteEntity>> FROSTILYTE =
            TYPES.register(
                    "frostilyte",
                    () -> EntityType.Builder.of(FrostilyteEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.7F)
                            .clientTrackingRange(64)
                            .updateInterval(3)
                            .build("thermal_shock_reforged:frostilyte"));
    /**
     * All three Razorwing ids share RazorwingEntity and the same builder settings through
     * razorwing; the armoured ones differ only in attributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> RAZORWING =
            razorwing("razorwing");
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> RUBY_ARMOURED_RAZORWING =
            razorwing("ruby_armoured_razorwing");
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> BLOOD_ARMOURED_RAZORWING =
            razorwing("blood_armoured_razorwing");

    static {
        // Static initializers run in textual order, so FROSTILYTE and RAZORWING exist before these
        // suppliers are made. Only these two types get eggs, and both colours are -1.
        ITEMS.register("frostilyte_spawn_egg", () -> new DeferredSpawnEggItem(
                FROSTILYTE,
                -1,
                -1,
                new Item.Properties()));
        ITEMS.register("razorwing_spawn_egg", () -> new DeferredSpawnEggItem(
                RAZORWING,
                -1,
                -1,
                new Item.Properties()));
    }

    private HuntersContent() {
    }

    private static DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> razorwing(String id) {
        return TYPES.register(
                id,
                () -> EntityType.Builder.of(RazorwingEntity::new, MobCategory.AMBIENT)
                        .sized(1, 2.2F)
                        .clientTrackingRange(64)
                        .updateInterval(3)
                        .build("thermal_shock_reforged:" + id));
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(HuntersContent::attributes);
        bus.addListener(HuntersContent::placements);
        NeoForge.EVENT_BUS.addListener(HuntersContent::attack);
    }

    /**
     * Each of the four types needs an entry here; the two armoured Razorwings pass true.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(FROSTILYTE.get(), FrostilyteEntity.createAttributes().build());
        event.put(RAZORWING.get(), RazorwingEntity.createAttributes(false).build());
        event.put(RUBY_ARMOURED_RAZORWING.get(), RazorwingEntity.createAttributes(true).build());
        event.put(BLOOD_ARMOURED_RAZORWING.get(), RazorwingEntity.createAttributes(true).build());
    }

    /**
     * A placement is registered only for the base Razorwing, and REPLACE overrides any placement
     * already set for it.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(
                RAZORWING.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> (level.getBlockState(pos.below()).is(TerrainContent.GRASSY_SHALE.get())
                        || level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get()))
                        && level.canSeeSkyFromBelowWater(pos)
                        && level instanceof Level world
                        && world.isDay(),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        if (!(event.getSource().getEntity() instanceof FrostilyteEntity caster)) return;
        // Cancelling stops the normal attack, so the Frostilyte's damage comes only from the
        // strike that startAttack schedules.
        event.setCanceled(true);
        caster.startAttack(event.getEntity());
    }
}
