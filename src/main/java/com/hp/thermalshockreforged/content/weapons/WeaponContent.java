/*
 * Registers the mod's weapon content through NeoForge deferred registers that all share the
 * namespace thermal_shock_reforged: items, entity types, particle types and mob effects. Every
 * public holder is created by a static field initializer, so all of them exist once the class
 * loads, but each only resolves after register(bus) hands its register to the mod bus and the
 * registry events have fired. register also wires attribute creation for the two monster-category
 * entity types and game-bus handlers from HeldWeaponState. It also adds a per-tick prune and a
 * stop-time clear of animation state held by 21 of the registered items.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;
import com.hp.thermalshockreforged.entity.weaponcore.SupernovaBlastEntity;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static-only holder whose fields are filled in declaration order during class initialisation,
 * which Java runs before the first call to register, so every entry below is queued before the
 * registers are attached to the bus.
 */
public final class WeaponContent {
    /**
     * Items, entity types and particles each get their own register under the same namespace;
     * every register(...) id below becomes thermal_shock_reforged:<id>, so ids must be unique
     * within a register.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The true flag sets the particle type's override-limiter option, so clients spawn these
     * particles even where the usual distance cut-off or reduced particle settings would drop
     * them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_FERRO =
        PARTICLES.register("hit_ferro", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_CLORO =
        PARTICLES.register("hit_cloro", () -> new SimpleParticleType(true));
    /**
     * Unlike the other particle types here, this one passes false and stays subject to the
     * client's normal particle limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLUE_PLUS_BLAST =
        PARTICLES.register("blue_plus_blast", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_SPLATTER =
        PARTICLES.register("blood_splatter", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PRISM_CLUSTER =
        PARTICLES.register("prism_cluster", () -> new SimpleParticleType(true));
    /** Particles for the Liteprism Laser: beam, flare and spark. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_BEAM =
        PARTICLES.register("liteprism_beam", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_FLARE =
        PARTICLES.register("liteprism_flare", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_SPARK =
        PARTICLES.register("liteprism_spark", () -> new SimpleParticleType(true));

    /**
     * Item suppliers run only when the item registry event fires, not at class load, so the
     * constructors see a registry that is ready for items.
     */
    public static final DeferredItem<LiteprismDiskItem> LITEPRISM_DISK =
        ITEMS.register("liteprism_disk", LiteprismDiskItem::new);
    public static final DeferredItem<LiteprismSwordItem> LITEPRISM_SWORD =
        ITEMS.register("liteprism_sword", LiteprismSwordItem::new);
    /**
     * Registered under the monster category with a fire-immune 0.8 by 0.8 box; it is tracked by
     * clients within 64 chunks and gets position updates every 3 ticks with velocity sent too. Its
     * attribute set comes from coreAttributes, which must keep a matching put for this type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PrismaticSupernovaEntity>> PRISMATIC_SUPERNOVA =
        TYPES.register("prismatic_supernova", () -> EntityType.Builder
            .of(PrismaticSupernovaEntity::new, MobCategory.MONSTER)
            .sized(0.8F, 0.8F).fireImmune()
            .setShouldReceiveVelocityUpdates(true)
            .clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:prismatic_supernova"));
    /** Server-only invisible timed-task carrier for the supernova blast. */
    public static final DeferredHolder<EntityType<?>, EntityType<SupernovaBlastEntity>> SUPERNOVA_BLAST =
        TYPES.register("supernova_blast_task", () -> EntityType.Builder
            .of(SupernovaBlastEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:supernova_blast_task"));
    /**
     * The disk projectile sends its position to tracking clients every tick (updateInterval 1)
     * plus velocity, so fast movement stays smooth. The string given to build repeats the
     * namespaced id by hand and has to stay equal to the register id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LiteprismDiskProjectileEntity>> LITEPRISM_DISK_PROJECTILE =
        TYPES.register("liteprism_disk_projectile", () -> EntityType.Builder
            .of(LiteprismDiskProjectileEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true)
            .clientTrackingRange(64).updateInterval(1)
            .build("thermal_shock_reforged:liteprism_disk_projectile"));
    /**
     * Same task-carrier recipe as the supernova blast: noSummon keeps it out of the summon
     * command, the box is 0.01 wide, and a tracking range of 0 means clients are not sent it. Its
     * interval of 20 only matters for syncing, which the zero range already rules out.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DiskResonanceEntity>> DISK_RESONANCE =
        TYPES.register("disk_resonance_task", () -> EntityType.Builder
            .of(DiskResonanceEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:disk_resonance_task"));
    public static final DeferredItem<BuzzsawItem> BUZZSAW =
        ITEMS.register("buzzsaw", BuzzsawItem::new);
    public static final DeferredItem<LiteprismLaserItem> LITEPRISM_LASER =
        ITEMS.register("liteprism_laser", LiteprismLaserItem::new);

    public static final DeferredItem<CoreEjectFlareGunItem> CORE_EJECT_FLARE_GUN =
        ITEMS.register("core_eject_flare_gun", CoreEjectFlareGunItem::new);
    /**
     * Mirrors the supernova setup with a smaller 0.6 box and no fire immunity; as the second
     * monster-category type here, it also needs its own entry in coreAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlareGunCoreEntity>> FLARE_GUN_CORE =
        TYPES.register("flare_gun_core", () -> EntityType.Builder
            .of(FlareGunCoreEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 0.6F).setShouldReceiveVelocityUpdates(true)
            .clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:flare_gun_core"));
    /**
     * Another hidden server-side task carrier, using the same builder settings as the other *_task
     * types; only the class and id change.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlareGunCycleEntity>> FLARE_GUN_CYCLE =
        TYPES.register("flare_gun_cycle_task", () -> EntityType.Builder
            .of(FlareGunCycleEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:flare_gun_cycle_task"));
    public static final DeferredHolder<EntityType<?>, EntityType<BuzzsawSweepEntity>> BUZZSAW_SWEEP =
        TYPES.register("buzzsaw_sweep_task", () -> EntityType.Builder
            .of(BuzzsawSweepEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:buzzsaw_sweep_task"));
    public static final DeferredHolder<EntityType<?>, EntityType<BladeImpactEntity>> BLADE_IMPACT =
        TYPES.register("blade_impact_task", () -> EntityType.Builder
            .of(BladeImpactEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:blade_impact_task"));
    /**
     * The registry id and the item class differ in name here; the id titanium_mace is what worlds
     * and recipes refer to, and the same holder is the one pruned and cleared below.
     */
    public static final DeferredItem<ZerkerGauntletItem> TITANIUM_MACE =
        ITEMS.register("titanium_mace", ZerkerGauntletItem::new);
    public static final DeferredItem<CarborGlItem> CARBOR_GL =
        ITEMS.register("carbor_gl", CarborGlItem::new);
    public static final DeferredItem<VolcanoItem> VOLCANO =
        ITEMS.register("volcano", VolcanoItem::new);
    /**
     * Both thermoblasters are the same class; only the constructor flag differs, false for cobalt
     * and true for zenith, so any split in behaviour lives inside ThermoblasterItem.
     */
    public static final DeferredItem<ThermoblasterItem> COBALT_THERMOBLASTER =
        ITEMS.register("cobalt_thermoblaster", () -> new ThermoblasterItem(false));
    public static final DeferredItem<ThermoblasterItem> ZENITH_THERMOBLASTER =
        ITEMS.register("zenith_thermoblaster", () -> new ThermoblasterItem(true));
    /** Server-only invisible timed-task carrier for the Thermoblaster's burst. */
    public static final DeferredHolder<EntityType<?>, EntityType<ThermoblasterBurstEntity>> THERMOBLASTER_BURST =
        TYPES.register("thermoblaster_burst_task", () -> EntityType.Builder
            .of(ThermoblasterBurstEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:thermoblaster_burst_task"));
    /** Server-only invisible timed-task carrier for the Volcano's burst. */
    public static final DeferredHolder<EntityType<?>, EntityType<VolcanoBurstEntity>> VOLCANO_BURST =
        TYPES.register("volcano_burst_task", () -> EntityType.Builder
            .of(VolcanoBurstEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:volcano_burst_task"));

    /**
     * One item class serves both blades, and the Kind constant picks which variant each registered
     * item is.
     */
    public static final DeferredItem<ElementalBladeItem> SHOCK_STICK =
        ITEMS.register("shock_stick", () -> new ElementalBladeItem(ElementalBladeItem.Kind.SHOCK_STICK));
    public static final DeferredItem<ElementalBladeItem> KNIGHTS_EDGE =
        ITEMS.register("knights_edge", () -> new ElementalBladeItem(ElementalBladeItem.Kind.KNIGHTS_EDGE));

    /** Server-only invisible timed-task carrier for the Magnetic Crossbow's cycle sound. */
    public static final DeferredHolder<EntityType<?>, EntityType<MagneticCycleSoundEntity>> MAGNETIC_CYCLE_SOUND =
        TYPES.register("magnetic_cycle_sound_task", () -> EntityType.Builder
            .of(MagneticCycleSoundEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:magnetic_cycle_sound_task"));
    /**
     * The plain crossbow uses the no-argument constructor while the zenith crossbow at the next
     * entry passes true, mirroring the cobalt/zenith pattern of the thermoblasters.
     */
    public static final DeferredItem<MagneticCrossbowItem> MAGNETIC_CROSSBOW =
        ITEMS.register("magnetic_crossbow", () -> new MagneticCrossbowItem());
    public static final DeferredItem<MagneticCrossbowItem> ZENITH_CROSSBOW =
        ITEMS.register("zenith_crossbow", () -> new MagneticCrossbowItem(true));

    /**
     * Shared builder for bullet entity types, so each firearm's bullet is a distinct EntityType
     * backed by the same FirearmBulletEntity class. Building the namespaced id from the same
     * argument keeps the build id in step with the register id, e.g. "hailfall_bullet" yields
     * thermal_shock_reforged:hailfall_bullet. It is called only from static initializers, so its
     * entries are queued before register(bus) attaches TYPES.
     */
    private static DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> bullet(String id) {
        return TYPES.register(id, () -> EntityType.Builder
            .of(FirearmBulletEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true)
            .clientTrackingRange(64).updateInterval(1)
            .build("thermal_shock_reforged:" + id));
    }
    /**
     * Two bullet types, one per firearm item further down, each with its own registry id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> FLINTSTEEL_RIFLE_BULLET =
        bullet("flintsteel_rifle_bullet");
    public static final DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> HAILFALL_BULLET =
        bullet("hailfall_bullet");
    public static final DeferredHolder<EntityType<?>, EntityType<RifleCycleSoundEntity>> RIFLE_CYCLE_SOUND =
        TYPES.register("rifle_cycle_sound_task", () -> EntityType.Builder
            .of(RifleCycleSoundEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:rifle_cycle_sound_task"));
    public static final DeferredHolder<EntityType<?>, EntityType<SpeleothemSoundEntity>> SPELEOTHEM_SOUND =
        TYPES.register("speleothem_sound_task", () -> EntityType.Builder
            .of(SpeleothemSoundEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:speleothem_sound_task"));
    /**
     * As with the other flag-split weapons, the rifle passes false and Hailfall passes true to the
     * same FirearmItem constructor.
     */
    public static final DeferredItem<FirearmItem> FLINTSTEEL_RIFLE =
        ITEMS.register("flintsteel_rifle", () -> new FirearmItem(false));
    public static final DeferredItem<FirearmItem> HAILFALL =
        ITEMS.register("hailfall", () -> new FirearmItem(true));
    /**
     * Spears and halberds share SpearItem and differ by Kind. Of these six, only the first five
     * are named in pruneAnimations and clearAnimations; the Hi-Volt Lance is listed there too.
     */
    public static final DeferredItem<SpearItem> SPELEOTHEM =
        ITEMS.register("speleothem", () -> new SpearItem(SpearItem.Kind.SPELEOTHEM));
    public static final DeferredItem<SpearItem> RUBY_SPEAR =
        ITEMS.register("ruby_spear", () -> new SpearItem(SpearItem.Kind.RUBY));
    public static final DeferredItem<SpearItem> CARBORUNDUM_SPEAR =
        ITEMS.register("carborundum_spear", () -> new SpearItem(SpearItem.Kind.CARBORUNDUM));
    public static final DeferredItem<SpearItem> BLOODSTONE_HALBERD =
        ITEMS.register("bloodstone_halberd", () -> new SpearItem(SpearItem.Kind.BLOODSTONE_HALBERD));
    public static final DeferredItem<SpearItem> CARBORUNDUM_HALBERD =
        ITEMS.register("carborundum_halberd", () -> new SpearItem(SpearItem.Kind.CARBORUNDUM_HALBERD));
    public static final DeferredItem<SpearItem> HI_VOLT_LANCE =
        ITEMS.register("hi_volt_lance", () -> new SpearItem(SpearItem.Kind.HI_VOLT));

    /** Server-only invisible timed-task carrier for the Hi-Volt Lance's pulse. */
    public static final DeferredHolder<EntityType<?>, EntityType<HiVoltPulseEntity>> HI_VOLT_PULSE =
        TYPES.register("hi_volt_pulse_task", () -> EntityType.Builder
            .of(HiVoltPulseEntity::new, MobCategory.MISC)
            .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
            .build("thermal_shock_reforged:hi_volt_pulse_task"));

    public static final DeferredItem<ZapGauntletItem> ZAP_GAUNTLET =
        ITEMS.register("zap_gauntlet", ZapGauntletItem::new);
    public static final DeferredItem<RustyEdgeItem> RUSTY_EDGE =
        ITEMS.register("rusty_edge", RustyEdgeItem::new);
    public static final DeferredItem<BlindingLanternItem> BLINDING_LANTERN =
        ITEMS.register("blinding_lantern", BlindingLanternItem::new);
    public static final DeferredItem<ThistleBowItem> THISTLE_BOW =
        ITEMS.register("thistle_bow", ThistleBowItem::new);

    public static final DeferredItem<SimpleElementalWeaponItem> FROZEN_BLADE =
        ITEMS.register("frozen_blade", () -> new SimpleElementalWeaponItem("frozen_blade"));
    public static final DeferredItem<SimpleElementalWeaponItem> MOLTEN_BAT =
        ITEMS.register("molten_bat", () -> new SimpleElementalWeaponItem("molten_bat"));

    /**
     * This sickle and the carborundum one pass two extra arguments (4.0F, 8 here, 4.5F, 16 there)
     * that the ruby and bloodstone sickles omit, so SickleItem has both a four- and a six-argument
     * constructor. What each number controls is defined in SickleItem.
     */
    public static final DeferredItem<SickleItem> STRATOSILVER_SICKLE =
        ITEMS.register("stratosilver_sickle", () -> new SickleItem(
            "stratosilver_sickle", 5800, 50.0F, "stratus_alloy", 4.0F, 8));

    /**
     * The effects register is declared here rather than at the top, and static fields initialise
     * in order, so any field above this line that used EFFECTS would hit a null register and fail
     * class loading. New effect holders must stay below it.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");
    /**
     * The wound effect is the nested WoundEffect class of SickleItem, registered under the id
     * sickle_wound_buildup.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SICKLE_WOUND =
        EFFECTS.register("sickle_wound_buildup", SickleItem.WoundEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> LITEPRISM_BUILDUP =
        EFFECTS.register("liteprism_buildup", LiteprismBuildupEffect::new);

    public static final DeferredItem<SickleItem> RUBY_SICKLE =
        ITEMS.register("ruby_sickle", () -> new SickleItem("ruby_sickle", 1200, 10.0F, "ruby"));

    public static final DeferredItem<SickleItem> BLOODSTONE_SICKLE =
        ITEMS.register("bloodstone_sickle", () -> new SickleItem("bloodstone_sickle", 1500, 8.0F, "bloodstone"));

    public static final DeferredItem<SickleItem> CARBORUNDUM_SICKLE =
        ITEMS.register("carborundum_sickle", () -> new SickleItem(
            "carborundum_sickle", 900, 15.0F, "carborundum", 4.5F, 16));

    /**
     * The private constructor keeps the class from being instantiated; everything is reached
     * statically.
     */
    private WeaponContent() {}

    /**
     * Must be called once during mod construction with the mod event bus. A second call would add
     * every game-bus listener again, so each handler would run twice per event. Each deferred
     * register fires on its own registry's event, so the order of the four calls does not set
     * registry order. Attribute creation is a mod-bus event, hence bus here, while the tick, stop
     * and HeldWeaponState handlers are game events on NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        EFFECTS.register(bus);
        TYPES.register(bus);
        PARTICLES.register(bus);
        bus.addListener(WeaponContent::coreAttributes);
        NeoForge.EVENT_BUS.addListener(com.hp.thermalshockreforged.content.weapons.HeldWeaponState::tick);
        NeoForge.EVENT_BUS.addListener(com.hp.thermalshockreforged.content.weapons.HeldWeaponState::join);
        NeoForge.EVENT_BUS.addListener(com.hp.thermalshockreforged.content.weapons.HeldWeaponState::attack);
        NeoForge.EVENT_BUS.addListener(com.hp.thermalshockreforged.content.weapons.HeldWeaponState::interact);
        NeoForge.EVENT_BUS.addListener(com.hp.thermalshockreforged.content.weapons.HeldWeaponState::interactSpecific);
        NeoForge.EVENT_BUS.addListener(WeaponContent::serverTick);
        NeoForge.EVENT_BUS.addListener(WeaponContent::serverStopped);
    }

    /**
     * Calls pruneAnimations on each of the 21 listed items in turn; get() on a holder only works
     * once registration has completed. Items not named here, such as the sickles or elemental
     * blades, are not touched, so a new animated weapon needs an entry here and in
     * clearAnimations.
     */
    public static void pruneAnimations() {
        THISTLE_BOW.get().pruneAnimations();
        CARBOR_GL.get().pruneAnimations();
        CORE_EJECT_FLARE_GUN.get().pruneAnimations();
        LITEPRISM_LASER.get().pruneAnimations();
        BUZZSAW.get().pruneAnimations();
        COBALT_THERMOBLASTER.get().pruneAnimations();
        ZENITH_THERMOBLASTER.get().pruneAnimations();
        HI_VOLT_LANCE.get().pruneAnimations();
        TITANIUM_MACE.get().pruneAnimations();
        VOLCANO.get().pruneAnimations();
        MAGNETIC_CROSSBOW.get().pruneAnimations();
        ZENITH_CROSSBOW.get().pruneAnimations();
        BLINDING_LANTERN.get().pruneAnimations();
        ZAP_GAUNTLET.get().pruneAnimations();
        FLINTSTEEL_RIFLE.get().pruneAnimations();
        HAILFALL.get().pruneAnimations();
        SPELEOTHEM.get().pruneAnimations();
        RUBY_SPEAR.get().pruneAnimations();
        CARBORUNDUM_SPEAR.get().pruneAnimations();
        BLOODSTONE_HALBERD.get().pruneAnimations();
        CARBORUNDUM_HALBERD.get().pruneAnimations();
    }

    /**
     * Keeps the same 21 items in the same order as pruneAnimations; the two lists must be changed
     * together or one item's state would be pruned but never cleared, or the other way round.
     */
    public static void clearAnimations() {
        THISTLE_BOW.get().clearAnimations();
        CARBOR_GL.get().clearAnimations();
        CORE_EJECT_FLARE_GUN.get().clearAnimations();
        LITEPRISM_LASER.get().clearAnimations();
        BUZZSAW.get().clearAnimations();
        COBALT_THERMOBLASTER.get().clearAnimations();
        ZENITH_THERMOBLASTER.get().clearAnimations();
        HI_VOLT_LANCE.get().clearAnimations();
        TITANIUM_MACE.get().clearAnimations();
        VOLCANO.get().clearAnimations();
        MAGNETIC_CROSSBOW.get().clearAnimations();
        ZENITH_CROSSBOW.get().clearAnimations();
        BLINDING_LANTERN.get().clearAnimations();
        ZAP_GAUNTLET.get().clearAnimations();
        FLINTSTEEL_RIFLE.get().clearAnimations();
        HAILFALL.get().clearAnimations();
        SPELEOTHEM.get().clearAnimations();
        RUBY_SPEAR.get().clearAnimations();
        CARBORUNDUM_SPEAR.get().clearAnimations();
        BLOODSTONE_HALBERD.get().clearAnimations();
        CARBORUNDUM_HALBERD.get().clearAnimations();
    }

    /**
     * Gives the two monster-category entity types their attribute sets; each createAttributes()
     * builder is built once, when this event fires. The task carriers and projectiles get no entry
     * here.
     */
    private static void coreAttributes(EntityAttributeCreationEvent event) {
        event.put(PRISMATIC_SUPERNOVA.get(), PrismaticSupernovaEntity.createAttributes().build());
        event.put(FLARE_GUN_CORE.get(), FlareGunCoreEntity.createAttributes().build());
    }

    /**
     * Runs in the post phase of every server tick, so at the standard 20 ticks per second
     * pruneAnimations sweeps all 21 items 20 times each second.
     */
    private static void serverTick(ServerTickEvent.Post event) {
        pruneAnimations();
    }

    /**
     * Item instances are registry singletons that outlive a single server, so clearing here drops
     * animation state kept for a stopped world before another server starts in the same process.
     */
    private static void serverStopped(ServerStoppedEvent event) {
        clearAnimations();
    }
}
