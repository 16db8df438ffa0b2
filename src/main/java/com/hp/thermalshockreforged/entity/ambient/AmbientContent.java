/*
 * Registers four entity types, a bottled pixie item, three spawn eggs and a particle type, then
 * wires listeners for attributes, spawn placement and attack interception. register must be called
 * with the mod event bus. It attaches the deferred registers and lifecycle listeners there, but
 * puts the attack listener on the global game bus. Pillbud, pixie and sootling get attributes and
 * eggs. Only pillbud and pixie get spawn placement rules, and pixie bottle gets neither.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AmbientContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<PillbudEntity>> PILLBUD =
            TYPES.register("pillbud", () -> EntityType.Builder.of(PillbudEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 0.8F).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:pillbud"));

    public static final DeferredHolder<EntityType<?>, EntityType<PixieEntity>> PIXIE =
            TYPES.register("pixie", () -> EntityType.Builder.of(PixieEntity::new, MobCategory.AMBIENT)
                    .fireImmune().sized(0.7F, 0.7F).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:pixie"));

    /**
     * This is the only type here in the MONSTER category; like the pixie, it is fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SootlingEntity>> SOOTLING =
            TYPES.register("sootling", () -> EntityType.Builder.of(SootlingEntity::new, MobCategory.MONSTER)
                    .fireImmune().sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:sootling"));

    /**
     * The explicit type argument fixes the builder's type. An update interval of 1 syncs its
     * position every tick, where the other types use 3.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PixieBottleEntity>> PIXIE_BOTTLE =
            TYPES.register("pixie_bottle", () -> EntityType.Builder.<PixieBottleEntity>of(PixieBottleEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1)
                    .build("thermal_shock_reforged:pixie_bottle"));

    public static final DeferredItem<BottledPixieItem> BOTTLED_PIXIE =
            ITEMS.register("bottled_pixie", BottledPixieItem::new);

    /**
     * The true flag lets this particle bypass the client's particle limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PRISMATIC_BOOM =
            PARTICLES.register("prismatic_boom", () -> new SimpleParticleType(true));

    static {
        // Each egg takes a holder, so its type resolves lazily after registration. The pixie
        // bottle has no egg.
        ITEMS.register("pillbud_spawn_egg", () -> new DeferredSpawnEggItem(PILLBUD, -1, -1, new Item.Properties()));
        ITEMS.register("pixie_spawn_egg", () -> new DeferredSpawnEggItem(PIXIE, -1, -1, new Item.Properties()));
        ITEMS.register("sootling_spawn_egg", () -> new DeferredSpawnEggItem(SOOTLING, -1, -1, new Item.Properties()));
    }

    private AmbientContent() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(AmbientContent::attributes);
        bus.addListener(AmbientContent::placements);
        // The attack hook goes on the game bus, not the mod bus passed in, so it receives in-game
        // events.
        NeoForge.EVENT_BUS.addListener(AmbientContent::incomingDamage);
    }

    /**
     * PIXIE_BOTTLE is given no attributes here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(PILLBUD.get(), PillbudEntity.createAttributes().build());
        event.put(PIXIE.get(), PixieEntity.createAttributes().build());
        event.put(SOOTLING.get(), SootlingEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Both types use the default mob spawn check, and REPLACE drops any earlier predicate.
        // Sootling gets no placement rule in this method.
        event.register(PILLBUD.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(PIXIE.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // Pillbud attacks on players and all sootling attacks are replaced by the attacker's skill.
    private static void incomingDamage(AttackAttemptEvent event) {
        // getEntity on the source is the responsible entity, so a hit dealt indirectly, such as by
        // a projectile it owns, also counts. For example, a pillbud hitting a zombie matches
        // neither branch and the event is left alone. A sootling hitting a pig is canceled, and
        // its skill starts on the pig.
        if (event.getSource().getEntity() instanceof PillbudEntity pillbud
                && event.getEntity() instanceof Player) {
            event.setCanceled(true);
            pillbud.beginSkill(event.getEntity());
        } else if (event.getSource().getEntity() instanceof SootlingEntity sootling) {
            event.setCanceled(true);
            sootling.beginSkill(event.getEntity());
        }
    }
}
