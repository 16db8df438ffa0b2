/*
 * Registers this mod's entity types, one block with its block item, items and particle types under
 * the "thermal_shock_reforged" namespace through four deferred registers, and attaches them to the
 * mod event bus. The holder fields are built in declaration order when the class initializes, but
 * their get() calls only resolve after register(bus) has attached each register and the registry
 * events have run. The attributes listener supplies attribute sets for the five listed living
 * types. A game-bus listener re-applies configured attributes whenever a BastionEntity or
 * BlizzardDropPodEntity joins a server level.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static registration state; the private constructor keeps it from being instantiated.
 */
public final class IceSquadContent {

    /**
     * Nothing placed in these four registers reaches the game registries unless register(bus)
     * attaches it to the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
        Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(
        "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(
        "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
        Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The constructor flag decides whether the particle ignores the client's particle limit; the
     * trail, puff, flame and ember types pass false, and every other type here passes true.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FOG_CLOUD =
        PARTICLES.register("fog_cloud", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_TRAIL =
        PARTICLES.register("lod_trail", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_MARK =
        PARTICLES.register("lod_mark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_BURST =
        PARTICLES.register("lod_burst", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_SHELL =
        PARTICLES.register("lod_shell", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_PUFF =
        PARTICLES.register("lod_puff", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_FLAME =
        PARTICLES.register("pozar_flame", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_EMBER =
        PARTICLES.register("pozar_ember", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_MARK =
        PARTICLES.register("pozar_mark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_BURST =
        PARTICLES.register("pozar_burst", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_CRACK =
        PARTICLES.register("lod_crack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_SPIKE =
        PARTICLES.register("lod_spike", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LOD_MINE =
        PARTICLES.register("lod_mine", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_SHELL =
        PARTICLES.register("pozar_shell", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_RING =
        PARTICLES.register("pozar_ring", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POZAR_PILLAR =
        PARTICLES.register("pozar_pillar", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMAL_BURST =
        PARTICLES.register("thermal_burst", () -> new SimpleParticleType(true));
    public static final DeferredItem<ThingamabobItem> THINGAMABOB = ITEMS.register(
        "thingamabob", ThingamabobItem::new);

    /**
     * Fire-immune monster hitbox of 2.0 by 3.5 blocks, tracked by clients within 64 chunks and
     * synced every 3 ticks; the id given to build repeats the registered name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlizzardDropPodEntity>> DROP_POD =
        TYPES.register("blizzard_drop_pod", () -> EntityType.Builder.of(BlizzardDropPodEntity::new,
                MobCategory.MONSTER)
            .fireImmune().sized(2.0F, 3.5F).setShouldReceiveVelocityUpdates(true)
            .clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:blizzard_drop_pod"));
    /**
     * noSummon blocks the summon command, the 0.01-block hitbox is negligible, and a tracking
     * range of zero chunks with a 20-tick interval keeps client sync to a minimum.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DeploymentTaskEntity>> DEPLOYMENT_TASK =
        TYPES.register("blizzard_deployment_task", () -> EntityType.Builder.of(
                DeploymentTaskEntity::new, MobCategory.MISC)
            .noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:blizzard_deployment_task"));
    /**
     * The block and its item share the name "icidrostrider_constructor", because
     * registerSimpleBlockItem reuses the block's registry name.
     */
    public static final DeferredBlock<StriderConstructorBlock> STRIDER_CONSTRUCTOR = BLOCKS.register(
        "icidrostrider_constructor", StriderConstructorBlock::new);
    public static final DeferredItem<BlockItem> STRIDER_CONSTRUCTOR_ITEM =
        ITEMS.registerSimpleBlockItem(STRIDER_CONSTRUCTOR);
    /**
     * GUNNER and BURNER share BastionEntity, size and tracking, and differ only by registry name.
     * The attributes listener tells them apart by passing 0 or 1 to createAttributes, and the
     * projectile code compares against these exact ids.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BastionEntity>> GUNNER = TYPES.register(
        "icidrogunner", () -> EntityType.Builder.of(BastionEntity::new, MobCategory.MONSTER)
            .sized(2.5F, 3.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:icidrogunner"));
    /**
     * The egg is given the holder rather than its value, so the entity type is looked up lazily
     * after entity types are registered.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GUNNER_EGG = ITEMS.register(
        "icidrogunner_spawn_egg", () -> new DeferredSpawnEggItem(GUNNER, 0xFFFFFFFF, 0xFFFFFFFF,
            new Item.Properties()));
    public static final DeferredHolder<EntityType<?>, EntityType<BastionEntity>> BURNER = TYPES.register(
        "icidroburner", () -> EntityType.Builder.of(BastionEntity::new, MobCategory.MONSTER)
            .sized(2.5F, 3.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:icidroburner"));
    public static final DeferredItem<DeferredSpawnEggItem> BURNER_EGG = ITEMS.register(
        "icidroburner_spawn_egg", () -> new DeferredSpawnEggItem(BURNER, 0xFFFFFFFF, 0xFFFFFFFF,
            new Item.Properties()));

    /**
     * STRIDER is the only monster type here that gets no spawn egg from this class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcidrostriderEntity>> STRIDER =
        TYPES.register("icidrostrider", () -> EntityType.Builder.of(IcidrostriderEntity::new,
                MobCategory.MONSTER)
            .sized(1.0F, 1.6F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:icidrostrider"));
    public static final DeferredHolder<EntityType<?>, EntityType<IcidrogruntEntity>> GRUNT =
        TYPES.register("icidrogrunt", () -> EntityType.Builder.of(IcidrogruntEntity::new,
                MobCategory.MONSTER)
            .sized(0.6F, 1.6F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:icidrogrunt"));
    public static final DeferredItem<DeferredSpawnEggItem> GRUNT_EGG = ITEMS.register(
        "icidrogrunt_spawn_egg", () -> new DeferredSpawnEggItem(GRUNT, 0xFFFFFFFF, 0xFFFFFFFF,
            new Item.Properties()));

    /**
     * All four projectile types share IceSquadProjectileEntity, which reads its own registry path
     * to choose behaviour. "strider_attack" gets a 5-tick lifetime and a different item,
     * "icidrogunner_bullet" gets single-hit reactive handling, and the two cryonic types take the
     * default path. updateInterval(1) syncs their position every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> STRIDER_ATTACK =
        TYPES.register("strider_attack", () -> EntityType.Builder.of(IceSquadProjectileEntity::new,
                MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(1).build("thermal_shock_reforged:strider_attack"));
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> CRYONIC_PROJECTILE =
        TYPES.register("cryonic_projectile", () -> EntityType.Builder.of(
                IceSquadProjectileEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(1).build("thermal_shock_reforged:cryonic_projectile"));
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> ALT_CRYONIC_PROJECTILE =
        TYPES.register("alt_cryonic_projectile", () -> EntityType.Builder.of(
                IceSquadProjectileEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(1).build("thermal_shock_reforged:alt_cryonic_projectile"));
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>>
        GUNNER_BULLET = TYPES.register("icidrogunner_bullet", () -> EntityType.Builder.of(
                IceSquadProjectileEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
            .updateInterval(1).build("thermal_shock_reforged:icidrogunner_bullet"));

    private IceSquadContent() {
    }

    /**
     * Must run during mod construction on the mod bus, so the registers and the two mod-bus
     * listeners are in place before registration. The join listener goes on NeoForge.EVENT_BUS
     * because EntityJoinLevelEvent is a game event.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(IceSquadContent::attributes);
        bus.addListener(StriderFirePayload::register);
        NeoForge.EVENT_BUS.addListener(IceSquadContent::join);
    }

    /**
     * A living entity type needs default attributes before it can spawn, so every type listed here
     * gets an entry. The projectile and deployment-task types get none.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GRUNT.get(), IcidrogruntEntity.createAttributes().build());
        event.put(STRIDER.get(), IcidrostriderEntity.createAttributes().build());
        event.put(DROP_POD.get(), BlizzardDropPodEntity.createAttributes().build());
        // The 0 and 1 arguments are the only thing that gives the two BastionEntity types
        // different attribute sets.
        event.put(GUNNER.get(), BastionEntity.createAttributes(0).build());
        event.put(BURNER.get(), BastionEntity.createAttributes(1).build());
    }

    /**
     * Fires on every join, including when saved entities load back in. Returning on client levels
     * means applyConfiguredAttributes only runs on the server, and it runs again on each reload.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (event.getEntity() instanceof BastionEntity boss) boss.applyConfiguredAttributes();
        else if (event.getEntity() instanceof BlizzardDropPodEntity pod) pod.applyConfiguredAttributes();
    }
}
