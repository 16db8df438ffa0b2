/*
 * Registers the three monolith entity types and the dormant spawn egg under the mod namespace,
 * supplies attributes for the two mob types, and takes over attack attempts made by active
 * monoliths. register must be called with the mod event bus: it attaches the deferred registers
 * and the attribute listener there, and puts the attack listener on the game bus.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MonolithContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The active form is a monster 1.2 wide by 7.6 tall, tracked from 128 blocks and updated every
     * 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MonolithEntity>> ACTIVE = TYPES.register("monolith",
            () -> EntityType.Builder.of(MonolithEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 7.6F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(128)
                    .updateInterval(3)
                    .build(id("monolith").toString()));

    /**
     * The dormant form is ambient and narrower, at 0.8 wide.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DormantMonolithEntity>> DORMANT = TYPES.register("dormant_monolith",
            () -> EntityType.Builder.of(DormantMonolithEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 7.6F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(128)
                    .updateInterval(3)
                    .build(id("dormant_monolith").toString()));

    /**
     * A near-zero-size helper type that cannot be summoned by command, with a client tracking
     * range of 0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MonolithTaskEntity>> TASK = TYPES.register("monolith_task",
            () -> EntityType.Builder.of(MonolithTaskEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F)
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(id("monolith_task").toString()));

    static {
        // Runs at class load, before register attaches ITEMS to the bus; -1 is passed for both egg
        // colours.
        ITEMS.register("dormant_monolith_spawn_egg",
                () -> new DeferredSpawnEggItem(DORMANT, -1, -1, new Item.Properties()));
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        // Only the active and dormant types receive attributes; the task type is not given any.
        bus.addListener(MonolithContent::attributes);
        NeoForge.EVENT_BUS.addListener(MonolithContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(ACTIVE.get(), MonolithBaseEntity.createAttributes(false).build());
        event.put(DORMANT.get(), MonolithBaseEntity.createAttributes(true).build());
    }

    private static void attack(AttackAttemptEvent event) {
        // On the server, any attack attempt whose source entity is an active monolith is cancelled
        // and handed to beginAttack with the event's entity.
        if (!event.getEntity().level().isClientSide && event.getSource().getEntity() instanceof MonolithEntity owner) {
            event.setCanceled(true);
            owner.beginAttack(event.getEntity());
        }
    }

    private MonolithContent() {}
}
