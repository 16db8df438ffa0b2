/*
 * Registers the Ribbonblade's two entity types and wires game events into the entity's own combat
 * logic. Normal attack attempts made by a Ribbonblade are cancelled and rerouted to beginAttack.
 * Damage that gets past its absorption triggers reactToHit. Joining a server level applies the
 * configured attributes. register must receive the mod event bus so that both the deferred types
 * and the attribute listener attach to it.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RibbonbladeContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<RibbonbladeGalvaniteEntity>> RIBBONBLADE =
            TYPES.register("ribbonblade_galvanite", () -> EntityType.Builder
                    .of(RibbonbladeGalvaniteEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:ribbonblade_galvanite"));

    /**
     * A tiny, non-summonable MISC type with tracking range 0 that carries RibbonbladeActionEntity
     * tasks, separate from the visible mob type above.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RibbonbladeActionEntity>> ACTION =
            TYPES.register("ribbonblade_action_task", () -> EntityType.Builder
                    .<RibbonbladeActionEntity>of(RibbonbladeActionEntity::new, MobCategory.MISC)
                    .noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build("thermal_shock_reforged:ribbonblade_action_task"));

    /**
     * Attribute creation is a mod-bus event, so it goes on the given bus, while the combat and
     * join events go on the game bus. Damage listens at LOWEST so it sees the amount after other
     * listeners have changed it.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(RibbonbladeContent::attributes);
        NeoForge.EVENT_BUS.addListener(RibbonbladeContent::attack);
        NeoForge.EVENT_BUS.addListener(RibbonbladeContent::join);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RibbonbladeContent::damage);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(RIBBONBLADE.get(), RibbonbladeGalvaniteEntity.attributes().build());
    }

    /**
     * Runs only on the server. applyConfiguredAttributes is one-shot per entity, so rejoining a
     * level does not reset health again.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel
                && event.getEntity() instanceof RibbonbladeGalvaniteEntity entity) entity.applyConfiguredAttributes();
    }

    /**
     * Cancelling the attempt suppresses the normal hit; beginAttack then chooses between a
     * teleport strike and a taunt, or does nothing while on cooldown.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof RibbonbladeGalvaniteEntity caster) {
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    /**
     * Reacts only when finite damage exceeds absorption and so reaches health. For example, with 4
     * absorption a hit of 3 is ignored and a hit of 5 triggers reactToHit.
     */
    private static void damage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof RibbonbladeGalvaniteEntity caster
                && Float.isFinite(event.getNewDamage()) && event.getNewDamage() > caster.getAbsorptionAmount()) {
            caster.reactToHit();
        }
    }

    /**
     * Builds ids in the mod namespace; the entity uses it to look up its sound events by name.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private RibbonbladeContent() {
    }
}
