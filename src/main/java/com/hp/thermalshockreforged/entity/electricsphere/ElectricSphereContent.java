/*
 * Declares the electric sphere content under one namespace: an entity type, the constructor block
 * with its block item, and a glow particle, each held in deferred registers. register hooks the
 * four registers and two event listeners onto the buses. The attribute listener supplies the
 * sphere's attributes, and the damage listener triggers its rebound. The holders resolve only
 * after the registers have run on the mod bus.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ElectricSphereContent {
    private ElectricSphereContent() {
    }

    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * Builds locations in the same namespace that the registers use.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * A 0.7-block cube that is fire immune and sends velocity updates. Clients within 64 blocks
     * track it, and the server sends updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElectricSphereEntity>>
            ELECTRIC_SPHERE =
            TYPES.register(
                    "electric_sphere",
                    () -> EntityType.Builder.of(ElectricSphereEntity::new, MobCategory.MONSTER)
                            .sized(0.7F, 0.7F)
                            .fireImmune()
                            .setShouldReceiveVelocityUpdates(true)
                            .clientTrackingRange(64)
                            .updateInterval(3)
                            .build("thermal_shock_reforged:electric_sphere")
            );

    public static final DeferredBlock<Block> CONSTRUCTOR =
            BLOCKS.register("electric_sphere_constructor", ElectricSphereConstructorBlock::new);

    static {
        // The supplier calls CONSTRUCTOR.get() lazily, once registration runs, so the block
        // already exists when the item is built.
        ITEMS.register("electric_sphere_constructor",
                () -> new BlockItem(CONSTRUCTOR.get(), new Item.Properties()));
    }

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType>
            ELECTRIC_GLOW = PARTICLES.register(
                    "electric_glow",
                    () -> new SimpleParticleType(true)
            );

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        PARTICLES.register(modBus);
        // Attribute creation is a mod-bus event. Damage is a game-bus event, and it is heard at
        // LOWEST so that it sees the amount after other listeners have changed it.
        modBus.addListener(ElectricSphereContent::attributes);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ElectricSphereContent::damage);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(ELECTRIC_SPHERE.get(), ElectricSphereEntity.attributes().build());
    }

    /**
     * Pre fires before damage is applied. A rebound happens only when the final amount is finite
     * and exceeds the sphere's absorption, so with no absorption any positive hit triggers it.
     */
    private static void damage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof ElectricSphereEntity sphere &&
                Float.isFinite(event.getNewDamage()) &&
                event.getNewDamage() > sphere.getAbsorptionAmount()) {
            sphere.rebound(event.getSource().getEntity());
        }
    }
}
