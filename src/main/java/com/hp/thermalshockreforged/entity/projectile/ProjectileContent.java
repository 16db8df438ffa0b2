/*
 * Declares this mod's projectile-related entity types and particle types in two deferred registers
 * under the thermal_shock_reforged namespace, and hooks them into the mod event bus. Each public
 * holder is resolved lazily, so its get() only works after register(bus) has attached the
 * registers and registration has run. register also supplies attribute sets for the two bomb
 * types, the only entries here in the monster category. Other classes reach their types through
 * these holders, as NetBulletEntity does with NET_BULLET.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ProjectileContent {
    /**
     * Entity types go here, and every entry registered on it shares the namespace given as the
     * second argument.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Particle types need their own DeferredRegister because each register is bound to a single
     * registry.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The supplier runs during registration, not at class load, and the id passed to build matches
     * the registered name. Tracking range is counted in chunks, so 64 keeps the bomb visible from
     * far away, and position updates go out every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticBombEntity>> MAGNETIC_BOMB = TYPES.register(
            "magnetic_bomb",
            () -> EntityType.Builder.<MagneticBombEntity>of(MagneticBombEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(0.8F, 0.8F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:magnetic_bomb")
    );
    /**
     * Same entity class and factory as MAGNETIC_BOMB; only the larger 1.5 hitbox and, in register,
     * attributes(true) set the two apart.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticBombEntity>> EPSILON_BOMB = TYPES.register(
            "epsilon_bomb",
            () -> EntityType.Builder.<MagneticBombEntity>of(MagneticBombEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(1.5F, 1.5F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:epsilon_bomb")
    );
    /**
     * noSummon removes it from the summon command; a 0.01 box, a tracking range of 0 chunks and a
     * 20-tick update interval keep its client syncing to a minimum.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticDetonationEntity>> MAGNETIC_DETONATION = TYPES.register(
            "magnetic_detonation_task",
            () -> EntityType.Builder.<MagneticDetonationEntity>of(MagneticDetonationEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:magnetic_detonation_task")
    );
    /**
     * Same setup as the detonation task, except that clients within 1 chunk track it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VolcanoSparkEntity>> VOLCANO_SPARK_TASK = TYPES.register(
            "volcano_spark_task",
            () -> EntityType.Builder.<VolcanoSparkEntity>of(VolcanoSparkEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(1)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:volcano_spark_task")
    );

    /**
     * The bullets share a 0.5 box, 64-chunk tracking and updateInterval 1, so their fast movement
     * is synced to clients every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodBulletEntity>> BLOOD_BULLET = TYPES.register(
            "blood_bullet",
            () -> EntityType.Builder.<BloodBulletEntity>of(BloodBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:blood_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<FlareBulletEntity>> FLARE_BULLET = TYPES.register(
            "flare_bullet",
            () -> EntityType.Builder.<FlareBulletEntity>of(FlareBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:flare_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeBulletEntity>> GRENADE_BULLET = TYPES.register(
            "grenade_bullet",
            () -> EntityType.Builder.<GrenadeBulletEntity>of(GrenadeBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:grenade_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<VolcanoBulletEntity>> VOLCANO_BULLET = TYPES.register(
            "volcano_bullet",
            () -> EntityType.Builder.<VolcanoBulletEntity>of(VolcanoBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:volcano_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<GhostglassSwordBulletEntity>> GHOSTGLASS_SWORD_BULLET = TYPES.register(
            "ghostglass_sword_bullet",
            () -> EntityType.Builder.<GhostglassSwordBulletEntity>of(GhostglassSwordBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:ghostglass_sword_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<MagnetCrossbowBulletEntity>> MAGNET_CROSSBOW_BULLET = TYPES.register(
            "magnet_crossbow_bullet",
            () -> EntityType.Builder.<MagnetCrossbowBulletEntity>of(MagnetCrossbowBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:magnet_crossbow_bullet")
    );
    /**
     * Both thermoblaster types use a smaller 0.4 box; ThermoblasterBulletBase.fireWeaponShot picks
     * between this one and the shotgun variant.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThermoblasterBulletEntity>> THERMOBLASTER_BULLET = TYPES.register(
            "thermoblaster_bullet",
            () -> EntityType.Builder.<ThermoblasterBulletEntity>of(ThermoblasterBulletEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:thermoblaster_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<ThermoblasterShotgunBulletEntity>> THERMOBLASTER_SHOTGUN_BULLET = TYPES.register(
            "thermoblaster_shotgun_bullet",
            () -> EntityType.Builder.<ThermoblasterShotgunBulletEntity>of(ThermoblasterShotgunBulletEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:thermoblaster_shotgun_bullet")
    );
    /**
     * NetBulletEntity::new resolves to its (EntityType, Level) constructor. The owner constructor
     * reads this holder, so it must not be called before registration.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NetBulletEntity>> NET_BULLET = TYPES.register(
            "net_bullet",
            () -> EntityType.Builder.<NetBulletEntity>of(NetBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:net_bullet")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<LiteprismBeamEntity>> LITEPRISM_BEAM = TYPES.register(
            "liteprism_beam",
            () -> EntityType.Builder.<LiteprismBeamEntity>of(LiteprismBeamEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:liteprism_beam")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<ThistleBeamEntity>> THISTLE_BEAM = TYPES.register(
            "thistle_beam",
            () -> EntityType.Builder.<ThistleBeamEntity>of(ThistleBeamEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:thistle_beam")
    );

    /**
     * The true flag sets the particle type's override-limiter option, so these particles appear
     * even where the client's particle setting would drop them; the other two pass false and obey
     * that setting.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GREEN_PARTICLE = PARTICLES.register(
            "green_particle",
            () -> new SimpleParticleType(true)
    );
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORANGE_RING_BLAST = PARTICLES.register(
            "orange_ring_blast",
            () -> new SimpleParticleType(false)
    );
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOLCANO_SPARK = PARTICLES.register(
            "volcano_spark",
            () -> new SimpleParticleType(false)
    );

    /**
     * Holds only static registrations and cannot be instantiated.
     */
    private ProjectileContent() {
    }

    /**
     * Must be given the mod event bus during mod construction, so that both registers fire and the
     * attribute listener is in place before any entity is created.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        // Attribute sets for the bomb types are supplied through this event. By this point
        // registration has finished, so each holder's get() returns the built type;
        // attributes(false) and attributes(true) give the normal and epsilon bombs different sets.
        bus.addListener((EntityAttributeCreationEvent event) -> {
            event.put(MAGNETIC_BOMB.get(), MagneticBombEntity.attributes(false).build());
            event.put(EPSILON_BOMB.get(), MagneticBombEntity.attributes(true).build());
        });
    }
}
