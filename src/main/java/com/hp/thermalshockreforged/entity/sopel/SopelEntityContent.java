/*
 * Registers the boss entity type and its default attributes on the mod bus, and two game-bus
 * listeners. One cancels every attack whose direct entity is a Sopel and runs displace instead.
 * The other counts down the displacement cooldown kept in persistent data by non-Sopel owners.
 * register has to receive the mod event bus so the deferred register and attribute event take
 * effect.
 */
package com.hp.thermalshockreforged.entity.sopel;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SopelEntityContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * A 0.7 by 3.0 hitbox, tracked up to 64 blocks and updated every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HighDirectorSopelEntity>> SOPEL = TYPES.register("high_director_sopel", () -> EntityType.Builder.of(HighDirectorSopelEntity::new, MobCategory.MONSTER).sized(0.7F, 3.0F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(id("high_director_sopel").toString()));
    /**
     * Key in an owner's persistent data; displace writes and checks it, and tickOwnerCooldown
     * counts it down.
     */
    static final String OWNER_COOLDOWN = "thermal_shock_reforged:SopelOwnerCooldown";

    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path); }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(SopelEntityContent::attributes);
        NeoForge.EVENT_BUS.addListener(SopelEntityContent::attack);
        NeoForge.EVENT_BUS.addListener(SopelEntityContent::tickOwnerCooldown);
    }

    private static void attributes(EntityAttributeCreationEvent event) { event.put(SOPEL.get(), HighDirectorSopelEntity.createAttributes().build()); }

    private static void attack(AttackAttemptEvent event) {
        Entity owner = event.getSource().getEntity();
        // When the Sopel attacks in person, owner and direct entity are the same; an attack with
        // no causing entity is left alone.
        if (owner == null || !(event.getSource().getDirectEntity() instanceof HighDirectorSopelEntity sopel)) return;
        // Cancelled on both sides, but only the server runs displace.
        event.setCanceled(true);
        if (!event.getEntity().level().isClientSide) sopel.displace(event.getEntity(), owner);
    }

    /** Counts down the displacement cooldown stored on non-Sopel owners each server tick and drops it once expired. */
    private static void tickOwnerCooldown(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living instanceof HighDirectorSopelEntity || living.level().isClientSide) return;
        CompoundTag data = living.getPersistentData();
        if (!data.contains(OWNER_COOLDOWN)) return;
        // Clamped, then reduced by one per tick: 45 reaches 1 after 44 ticks, and the tag is
        // removed on the next tick instead of storing 0.
        int value = Math.clamp(data.getInt(OWNER_COOLDOWN), 0, 72_000) - 1;
        if (value > 0) data.putInt(OWNER_COOLDOWN, value); else data.remove(OWNER_COOLDOWN);
    }

    /**
     * Returns true only on the server and only when a cooldown tag was present and removed; it
     * mirrors what removeAllEffects does for a Sopel's own cooldown.
     */
    public static boolean clearOwnerCooldown(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        if (living.level().isClientSide || !data.contains(OWNER_COOLDOWN)) return false;
        data.remove(OWNER_COOLDOWN);
        return true;
    }

    private SopelEntityContent() {}
}
