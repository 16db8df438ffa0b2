/*
 * Registers the tesla reed mob, its invisible pulse helper entity, the seed block and the seed's
 * block item, and wires the listeners that give the reed its attributes and attack. register must
 * receive the mod event bus: the deferred registers and the attribute listener attach there, while
 * the attack listener goes on the game bus. When an attack attempt comes from a reed, the attempt
 * is canceled and handed to the reed's beginAttack, which may fire a pulse.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TeslaReedContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<TeslaReedEntity>> TESLA_REED = TYPES.register(
            "tesla_reed",
            () -> EntityType.Builder.of(TeslaReedEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 0.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:tesla_reed"));
    /**
     * The pulse type cannot be summoned by command, is near zero size and has tracking range 0,
     * since it only carries server-side timing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TeslaPulseEntity>> PULSE = TYPES.register(
            "tesla_pulse_task",
            () -> EntityType.Builder.of(TeslaPulseEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:tesla_pulse_task"));
    /**
     * The block is built from TeslaReedSeedBlock's own properties when the register fires.
     */
    public static final DeferredBlock<Block> SEED = BLOCKS.register("tesla_reed_seed", TeslaReedSeedBlock::new);

    static {
        // SEED is declared above this block, so its holder already exists here; SEED.get runs only
        // inside the supplier, at item registration.
        ITEMS.register("tesla_reed_seed", () -> new BlockItem(SEED.get(), new Item.Properties()));
    }

    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(TeslaReedContent::attributes);
        NeoForge.EVENT_BUS.addListener(TeslaReedContent::attack);
    }

    private static void attributes(final EntityAttributeCreationEvent event) {
        // Living entity types get their attribute set here; the values come from
        // TeslaReedEntity.attributes.
        event.put(TESLA_REED.get(), TeslaReedEntity.attributes().build());
    }

    private static void attack(final AttackAttemptEvent event) {
        // Only attempts whose source entity is a reed are affected; beginAttack's own checks
        // decide whether a pulse fires at the target.
        if (event.getSource().getEntity() instanceof final TeslaReedEntity caster) {
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    private TeslaReedContent() {
    }
}
