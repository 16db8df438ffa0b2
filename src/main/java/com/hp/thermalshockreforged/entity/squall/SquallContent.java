/*
 * Registers Squall's entity type, spawn egg and five particle types through three deferred
 * registers that share the mod namespace, and hooks listeners for its attributes and spawn
 * placement. register(bus) must be called with the mod event bus so the queued entries get created
 * when the registry events fire. The two listeners run afterwards and resolve SQUALL at that
 * point. Natural spawns depend on a world-progress flag, the weather and the height.
 */
package com.hp.thermalshockreforged.entity.squall;

import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Squall 的实体、刷怪蛋与专属粒子注册，以及对应的生成条件与属性。 */
public final class SquallContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The hitbox is 0.6 wide and 1.8 tall. Tracking range is counted in chunks, and position
     * updates are sent every 3 ticks. The string passed to build is the full id,
     * thermal_shock_reforged:squall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SquallEntity>> SQUALL = TYPES.register("squall",
            () -> EntityType.Builder.of(SquallEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("squall").toString()));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SMOKE =
            PARTICLES.register("squall_smoke", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WISP =
            PARTICLES.register("squall_wisp", () -> new SimpleParticleType(false));
    /**
     * Passing true overrides the particle distance limiter, so MARK, BURST and BOLT still render
     * from far away; SMOKE and WISP pass false and keep the normal limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MARK =
            PARTICLES.register("squall_mark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BURST =
            PARTICLES.register("squall_burst", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BOLT =
            PARTICLES.register("squall_bolt", () -> new SimpleParticleType(true));

    static {
        // No holder is kept for the egg. It is queued from this static block, which runs when the
        // class first loads and so before register(bus) hands ITEMS to the bus. Both colour
        // arguments are -1.
        ITEMS.register("squall_spawn_egg",
                () -> new DeferredSpawnEggItem(SQUALL, -1, -1, new Item.Properties()));
    }

    /**
     * For example, id("squall") returns thermal_shock_reforged:squall, in the same namespace the
     * three registers use.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * The registers must be attached here, before the bus fires its registry events, or none of
     * the holders above will ever resolve.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(SquallContent::attributes);
        bus.addListener(SquallContent::placements);
    }

    /**
     * Every living entity type needs an attribute entry, or instances of it cannot be created.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SQUALL.get(), SquallEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE discards any predicate registered earlier for this type instead of combining
        // with it. ON_GROUND together with the motion-blocking heightmap selects surface
        // positions.
        event.register(SQUALL.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, spawnType, pos, random) -> {
                    var data = WorldProgressData.forGeneration(level.getLevel());
                    // All three conditions must hold: the progress flag, rain or thunder, and a Y
                    // of at least 70. A storm at Y 69 or a clear sky at Y 120 both reject the
                    // spawn.
                    return data.squallSpawn() && (level.getLevelData().isThundering()
                            || level.getLevelData().isRaining())
                            && pos.getY() >= 70;
                }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private SquallContent() {
    }
}
