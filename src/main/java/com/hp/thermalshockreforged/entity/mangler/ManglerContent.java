/*
 * Registers three creature types, a tiny death-effect entity type and three spawn eggs, then wires
 * up their attributes, spawn placement and gameplay hooks. register(bus) attaches the deferred
 * registers and the attribute and placement listeners to the bus it is given, while the attack,
 * damage, death and join handlers go on the NeoForge game bus. The handlers pass gameplay on to
 * entity methods: a Mangler's attack attempt becomes a boost, a Herald hears of real damage and
 * siphons nearby deaths, and an expired summon is kept from joining a level.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ManglerContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Both Mangler variants share the 0.9 by 0.8 hitbox, and only the parent variant is fire
     * immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ManglerEntity>> MANGLER = TYPES.register("mangler", () ->
        EntityType.Builder.of(ManglerEntity::new, MobCategory.AMBIENT).fireImmune().sized(0.9F, 0.8F).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:mangler"));
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedManglerEntity>> SUMMONED_MANGLER =
        TYPES.register("summoned_mangler", () ->
            EntityType.Builder.of(SummonedManglerEntity::new, MobCategory.AMBIENT).sized(0.9F, 0.8F).clientTrackingRange(64)
                .updateInterval(3).build("thermal_shock_reforged:summoned_mangler"));
    public static final DeferredHolder<EntityType<?>, EntityType<HeraldEntity>> HERALD = TYPES.register("herald", () ->
        EntityType.Builder.of(HeraldEntity::new, MobCategory.MONSTER).fireImmune().sized(2.1F, 7.6F).clientTrackingRange(64)
            .updateInterval(3).build("thermal_shock_reforged:herald"));
    /**
     * A zero-sized MISC type that sends position updates only every 20 ticks, not every 3 like the
     * creatures.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BossDeathEffectEntity>> HERALD_DEATH_EFFECT =
        TYPES.register("herald_death_effect", () ->
            EntityType.Builder.of(BossDeathEffectEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(64)
                .updateInterval(20).build("thermal_shock_reforged:herald_death_effect"));
    static {
        // The eggs are added to ITEMS while the class initializes, so they are already queued when
        // register(bus) hands ITEMS to the bus.
        ITEMS.register("mangler_spawn_egg", () -> new DeferredSpawnEggItem(MANGLER, 0xffffffff, 0xffffffff, new Item.Properties()));
        ITEMS.register("summoned_mangler_spawn_egg",
            () -> new DeferredSpawnEggItem(SUMMONED_MANGLER, 0xff6d0625, 0xffff0000, new Item.Properties()));
        ITEMS.register("herald_spawn_egg", () -> new DeferredSpawnEggItem(HERALD, 0xffffffff, 0xffffffff, new Item.Properties()));
    }

    private ManglerContent() {}

    /** Registers entity types, attributes, and combat hooks. */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(ManglerContent::attributes);
        bus.addListener(ManglerContent::placements);
        // Attack, damage, death and join are game events, so they are not on the bus passed in.
        NeoForge.EVENT_BUS.addListener(ManglerContent::attack);
        NeoForge.EVENT_BUS.addListener(ManglerContent::damaged);
        NeoForge.EVENT_BUS.addListener(ManglerContent::death);
        NeoForge.EVENT_BUS.addListener(ManglerContent::join);
    }

    /** Applies configured Herald attributes or cancels the join of an expired summon. */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof HeraldEntity herald) herald.applyConfiguredAttributes();
        // Only on a server level: if the summon reports it has expired, cancelling the join means
        // it is never added to the level.
        if (event.getEntity() instanceof SummonedManglerEntity child && event.getLevel() instanceof ServerLevel level
            && child.expireIfDue(level)) event.setCanceled(true);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MANGLER.get(), ManglerEntity.createAttributes(false).build());
        // The summon variant gets the summon attribute set, with 7 max health instead of 9.
        event.put(SUMMONED_MANGLER.get(), ManglerEntity.createAttributes(true).build());
        event.put(HERALD.get(), HeraldEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Only the parent Mangler gets natural spawn rules; REPLACE discards any placement
        // registered earlier for this type.
        event.register(MANGLER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /** Replaces a source Mangler's melee hit with its charging boost. */
    private static void attack(AttackAttemptEvent event) {
        // When the attacker is a Mangler, the normal hit is cancelled and the boost runs with the
        // attacked entity as victim.
        if (event.getSource().getEntity() instanceof ManglerEntity mangler) {
            event.setCanceled(true);
            mangler.boost(event.getEntity());
        }
    }

    /** Notifies a living Herald only of damage that actually reached its health. */
    private static void damaged(LivingDamageEvent.Post event) {
        // Both the incoming and the final amount must be positive, so a hit fully cancelled by
        // damage reductions is not reported.
        if (event.getEntity() instanceof HeraldEntity herald
            && event.getOriginalDamage() > 0.0F && event.getNewDamage() > 0.0F && herald.isAlive()) herald.acceptedDamage();
    }

    /** Lets living Heralds within eight blocks siphon a dying entity, nearest first. */
    private static void death(LivingDeathEvent event) {
        LivingEntity dying = event.getEntity();
        // Deaths seen on the client are ignored, so siphoning runs only on the server.
        if (dying.level().isClientSide) return;
        Vec3 position = dying.position();
        // A zero-size box at the death position, grown by 8 in every direction, gives a 16-block
        // cube. A Herald near a corner can be about 13.9 blocks away. Dead Heralds are filtered
        // out.
        List<HeraldEntity> heralds = dying.level().getEntitiesOfClass(HeraldEntity.class,
            new AABB(position, position).inflate(8.0), candidate -> candidate.isAlive());
        // Squared distance sorts the same as distance. For example, Heralds 3 and 7 blocks away
        // siphon in that order, and every Herald in the list gets a call.
        heralds.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(position)));
        for (HeraldEntity herald : heralds) herald.siphon(dying);
    }
}
