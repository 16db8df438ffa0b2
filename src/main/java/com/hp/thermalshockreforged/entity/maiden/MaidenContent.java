/*
 * Registers the maiden entity type, the volley entity type and a spawn egg through deferred
 * registers. It hooks attribute creation and spawn placement on the mod bus, and two
 * AttackAttemptEvent listeners on the game bus. One listener turns an attack made by a ready
 * maiden into its volley attack. The other cancels every attack on a maiden that is not stunned.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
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

public final class MaidenContent {
    /**
     * Both registers and id share one namespace string, so registry names and the build ids below
     * agree.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The type is 1.2 wide and 3.1 tall, with position updates every 3 ticks. The build id comes
     * from id so it matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MaidenEntity>> MAIDEN = TYPES.register("maiden", () -> EntityType.Builder.of(MaidenEntity::new, MobCategory.MONSTER)
            .sized(1.2F, 3.1F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build(id("maiden").toString()));

    /**
     * The volley is a near-sizeless MISC entity that is excluded from summoning, has a client
     * tracking range of 0 and updates every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MaidenVolleyEntity>> VOLLEY = TYPES.register("maiden_volley", () -> EntityType.Builder.of(MaidenVolleyEntity::new, MobCategory.MISC)
            .sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20)
            .build(id("maiden_volley").toString()));

    static {
        // This static block comes after the MAIDEN field in the source, so the holder already
        // exists when the egg supplier captures it.
        ITEMS.register("maiden_spawn_egg", () -> new DeferredSpawnEggItem(MAIDEN, -1, -1, new Item.Properties()));
    }

    private MaidenContent() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * The mod event bus must be passed in so the deferred registers and the two setup listeners
     * attach to it. The attack listeners go on the global game bus instead.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(MaidenContent::attributes);
        bus.addListener(MaidenContent::placements);
        NeoForge.EVENT_BUS.addListener(MaidenContent::attack);
        NeoForge.EVENT_BUS.addListener(MaidenContent::shield);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Supplies the default attribute set. MaidenEntity.applyConfiguration later overwrites
        // several of its base values from config.
        event.put(MAIDEN.get(), MaidenEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any placement already registered for this type. The predicate requires
        // a non-peaceful difficulty, enough darkness and the generic mob spawn rules, all at once.
        event.register(MAIDEN.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        // This runs only on the server, and only when the attacker is a maiden whose cooldown is
        // over. Otherwise the event is left alone and the attempt goes ahead normally.
        if (!event.getEntity().level().isClientSide && event.getSource().getEntity() instanceof MaidenEntity maiden && maiden.canBeginAttack()) {
            // Canceling drops the normal hit, so the volley started next is the only effect of the
            // attempt.
            event.setCanceled(true);
            maiden.beginAttack(event.getEntity());
        }
    }

    private static void shield(AttackAttemptEvent event) {
        // Attacks on a maiden are blocked unless it carries the stunned effect, so stunning it is
        // the only way this listener lets damage through.
        if (event.getEntity() instanceof MaidenEntity maiden && !maiden.hasEffect(StatusContent.STUNNED)) {
            event.setCanceled(true);
            Level level = maiden.level();
            if (level.isClientSide) {
                // On the client the block sound plays only locally. The server branch passes a
                // null player so the sound reaches every nearby player.
                level.playLocalSound(maiden.getX(), maiden.getY(), maiden.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.0F, 2.0F, false);
            } else {
                level.playSound(null, maiden.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.0F, 2.0F);
            }
        }
    }
}
