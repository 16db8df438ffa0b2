/*
 * Registers the liftbug entity type, its constructor block and that block's item in the
 * "thermal_shock_reforged" namespace, and supplies the entity's attributes. register must be given
 * the mod event bus once, before registry events fire, so the three deferred registers and the
 * attribute listener all take part.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LiftbugContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    /**
     * The static initializer right below registers this block's item as soon as the class loads,
     * so the block and its item are always queued together.
     */
    public static final DeferredBlock<LiftbugConstructorBlock> CONSTRUCTOR = BLOCKS.register("liftbug_constructor", LiftbugConstructorBlock::new);
    static { ITEMS.registerSimpleBlockItem(CONSTRUCTOR); }

    /**
     * The entity is a wide, flat platform, 3.0 blocks across and 0.35 tall. It is tracked within
     * 64 blocks and gets position and velocity updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LiftbugEntity>> LIFTBUG = TYPES.register("liftbug",
            () -> EntityType.Builder.of(LiftbugEntity::new, MobCategory.MONSTER)
                    .sized(3.0F, 0.35F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:liftbug"));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        bus.addListener(LiftbugContent::attributes);
    }

    /**
     * Living entity types need an attribute set. LIFTBUG.get() is read inside the event because
     * the holder only resolves after entity types are registered.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(LIFTBUG.get(), LiftbugEntity.attributes().build());
    }

    private LiftbugContent() {}
}
