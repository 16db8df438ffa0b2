/*
 * Registers the Cavebloomer boss, its two bloomling variants, the shock and poison impact bodies,
 * the two bomb projectiles, their particles, and the boss box and spawn-egg items under the
 * thermal_shock_reforged namespace. register must be given the mod event bus: it attaches the
 * three deferred registers and the attribute listener there, and the attack and join listeners to
 * the game bus. On join, a boss re-applies its configured attributes and an overdue bloomling is
 * refused. On an attack attempt, boss and dandy melee hits are replaced by their own attacks, and
 * a budding bloomer may leap instead of striking.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registrar and event participation for the Cavebloomer boss, bloomling, and projectiles. */
public final class CavebloomerContent {
    /**
     * Both registers are declared before any holder that uses them, because static fields
     * initialize in source order and a later declaration would still be null when register is
     * called on it.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The bomb types send position updates every tick (interval 1) and receive velocity updates,
     * while the larger bodies below update every third tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CavebloomerBombEntity>> MORTAR_BOMB =
            TYPES.register("mortar_bomb", () -> EntityType.Builder.<CavebloomerBombEntity>of(CavebloomerBombEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1)
                    .build("thermal_shock_reforged:mortar_bomb"));
    public static final DeferredHolder<EntityType<?>, EntityType<CavebloomerBombEntity>> POISON_BOMB =
            TYPES.register("poison_bomb", () -> EntityType.Builder.<CavebloomerBombEntity>of(CavebloomerBombEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1)
                    .build("thermal_shock_reforged:poison_bomb"));
    public static final DeferredHolder<EntityType<?>, EntityType<CavebloomerImpactEntity>> SHOCK_IMPACT =
            TYPES.register("shock_attack_entity", () -> EntityType.Builder.<CavebloomerImpactEntity>of(CavebloomerImpactEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:shock_attack_entity"));
    public static final DeferredHolder<EntityType<?>, EntityType<CavebloomerImpactEntity>> POISON_IMPACT =
            TYPES.register("poison_attack_entity", () -> EntityType.Builder.<CavebloomerImpactEntity>of(CavebloomerImpactEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:poison_attack_entity"));

    /**
     * The boolean passed to SimpleParticleType is its override-limiter flag; shock, poison, nuke
     * and magnetic particles set it, while the red orb and red explosion do not.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHOCK_ATTACK =
            PARTICLES.register("shock_attack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POISON_CLOUD =
            PARTICLES.register("poison_cloud", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RED_ORB =
            PARTICLES.register("red_orb", () -> new SimpleParticleType(false));

    public static final DeferredHolder<EntityType<?>, EntityType<BloomlingEntity>> BUDDING =
            TYPES.register("budding_bloomer", () -> EntityType.Builder.<BloomlingEntity>of(BloomlingEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:budding_bloomer"));
    public static final DeferredHolder<EntityType<?>, EntityType<BloomlingEntity>> DANDY =
            TYPES.register("dandybloomer", () -> EntityType.Builder.<BloomlingEntity>of(BloomlingEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:dandybloomer"));
    public static final DeferredHolder<EntityType<?>, EntityType<AngryCavebloomerEntity>> ANGRY =
            TYPES.register("angry_cavebloomer", () -> EntityType.Builder.<AngryCavebloomerEntity>of(AngryCavebloomerEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 4.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:angry_cavebloomer"));

    /**
     * Declared ahead of BOSS_BOX and the static block, both of which register into it during class
     * initialization.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NUKE_CLOUD =
            PARTICLES.register("nuke_cloud", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RED_EXPLODE =
            PARTICLES.register("red_explode", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MAGNETIC_BOOM =
            PARTICLES.register("magnetic_boom", () -> new SimpleParticleType(true));
    public static final DeferredItem<CavebloomerBossBoxItem> BOSS_BOX =
            ITEMS.register("angry_cavebloomer_boss_box", CavebloomerBossBoxItem::new);

    static {
        // Spawn eggs are registered without keeping their holders; each refers to an entity holder
        // declared above, so this block must stay after them.
        ITEMS.register("angry_cavebloomer_spawn_egg",
                () -> new DeferredSpawnEggItem(ANGRY, -1, -1, new Item.Properties()));
        ITEMS.register("budding_bloomer_spawn_egg",
                () -> new DeferredSpawnEggItem(BUDDING, -1, -1, new Item.Properties()));
        ITEMS.register("dandybloomer_spawn_egg",
                () -> new DeferredSpawnEggItem(DANDY, -1, -1, new Item.Properties()));
    }

    /**
     * Matches the registry key rather than the class, so any entity type registered as
     * thermal_shock_reforged:angry_cavebloomer counts as the boss.
     */
    public static boolean isBoss(Entity entity) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id.getNamespace().equals("thermal_shock_reforged") && id.getPath().equals("angry_cavebloomer");
    }

    private static void join(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof AngryCavebloomerEntity boss) {
            // Runs on every join of a boss, including one loaded from save data, so the configured
            // attributes are applied again each time.
            boss.applyConfiguredAttributes(false);
        }
        // Only on the server: when expireIfDue reports the bloomling has passed its time, the join
        // is canceled so it never enters the level.
        if (event.getEntity() instanceof BloomlingEntity bloom
                && event.getLevel() instanceof ServerLevel server && bloom.expireIfDue(server)) {
            event.setCanceled(true);
        }
    }

    private static void attack(AttackAttemptEvent event) {
        // A non-dandy bloomer that is the attacker has a 20% chance per attempt to leap instead of
        // hitting. The attack is canceled and its velocity becomes 1.3 times its horizontal look
        // direction plus 1.0 upward, so a look of (0.6, 0, 0.8) gives (0.78, 1.0, 1.04).
        if (event.getSource().getEntity() instanceof BloomlingEntity bloom && !bloom.dandy()
                && bloom.level() instanceof ServerLevel level && bloom.getRandom().nextDouble() < 0.20D) {
            event.setCanceled(true);
            Vec3 look = bloom.getLookAngle();
            bloom.setDeltaMovement(look.x * 1.3D, 1.0D, look.z * 1.3D);
            // Marks the motion as changed so the new velocity is acted on and sent to clients.
            bloom.hasImpulse = true;
            level.playSound(null, bloom.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.HOSTILE, 1.0F, 1.0F);
            ThermalShockReforged.LOGGER.debug("Budding bloomer attack leap: caster={}, victim={}", bloom.getUUID(), event.getEntity().getUUID());
        }
        // Checks the direct entity, so only the boss's own melee swing is replaced by beginAttack
        // on the victim; it also requires a non-null attacker.
        if (event.getSource().getEntity() != null && event.getSource().getDirectEntity() instanceof AngryCavebloomerEntity boss) {
            event.setCanceled(true);
            boss.beginAttack(event.getEntity());
        }
        // The dandy and budding checks exclude each other through the dandy flag; a dandy's melee
        // is replaced by a volley at the victim.
        if (event.getSource().getEntity() != null && event.getSource().getDirectEntity() instanceof BloomlingEntity dandyBloom && dandyBloom.dandy()) {
            event.setCanceled(true);
            dandyBloom.beginVolley(event.getEntity());
        }
    }

    private CavebloomerContent() {
    }

    public static void register(IEventBus bus) {
        // The three registers go on the mod bus passed in, as does the attribute listener, while
        // attack and join are gameplay events and go on NeoForge's global bus.
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        bus.addListener(CavebloomerContent::attributes);
        NeoForge.EVENT_BUS.addListener(CavebloomerContent::attack);
        NeoForge.EVENT_BUS.addListener(CavebloomerContent::join);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Both bloomling types share one class and are told apart by the flag passed to
        // createAttributes; both impact bodies take the attack-carrier attributes.
        event.put(ANGRY.get(), AngryCavebloomerEntity.createAttributes().build());
        event.put(BUDDING.get(), BloomlingEntity.createAttributes(false).build());
        event.put(DANDY.get(), BloomlingEntity.createAttributes(true).build());
        event.put(SHOCK_IMPACT.get(), AttackCarrierBody.createAttributes().build());
        event.put(POISON_IMPACT.get(), AttackCarrierBody.createAttributes().build());
    }
}
