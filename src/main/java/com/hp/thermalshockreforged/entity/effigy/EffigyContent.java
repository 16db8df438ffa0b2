/*
 * Registers the effigy mob type, a tiny strike-task entity type and an effigy spawn egg under the
 * mod's namespace. It also attaches the handlers that give the effigy its attributes and spawn
 * rules. register(bus) must be called with the mod bus so that the deferred registers and those
 * two handlers attach. It also adds a game-bus handler that turns any attack attempt made by an
 * effigy into a call to EffigyEntity.beginAttack.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EffigyContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The effigy hitbox is 1 block wide and 2.9 tall, with position updates sent every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EffigyEntity>> EFFIGY = TYPES.register(
            "effigy",
            () -> EntityType.Builder.of(EffigyEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.9F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:effigy"));

    /**
     * The strike task cannot be summoned by command, has an almost zero-size hitbox and a tracking
     * range of 0, and updates only every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EffigyStrikeEntity>> STRIKE = TYPES.register(
            "effigy_strike_task",
            () -> EntityType.Builder.of(EffigyStrikeEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:effigy_strike_task"));

    static {
        // Done in the static initializer, so the egg is already queued on ITEMS when register(bus)
        // attaches the register. Both egg colours are passed as -1.
        ITEMS.register(
                "effigy_spawn_egg",
                () -> new DeferredSpawnEggItem(EFFIGY, -1, -1, new Item.Properties()));
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(EffigyContent::attributes);
        bus.addListener(EffigyContent::placements);
        // The attack handler goes on the NeoForge game bus, while the registry and setup handlers
        // above use the supplied mod bus.
        NeoForge.EVENT_BUS.addListener(EffigyContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(EFFIGY.get(), EffigyEntity.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Spawns need a non-peaceful difficulty, enough darkness and the normal mob rules. REPLACE
        // discards any placement rule registered earlier for this type.
        event.register(EFFIGY.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && Monster.isDarkEnoughToSpawn(level, position, random)
                        && Mob.checkMobSpawnRules(type, level, reason, position, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof EffigyEntity caster) {
            // The event is cancelled even when beginAttack returns early, for example on cooldown,
            // so an effigy never lands the ordinary attack this event covers.
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    private EffigyContent() {
    }
}
