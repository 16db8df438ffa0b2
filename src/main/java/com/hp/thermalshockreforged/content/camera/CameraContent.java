/*
 * Declares deferred registers for items and particle types in the mod namespace, and the camera
 * items, quest loot bundle and photo particle held by them. register(bus) attaches both registers
 * to the mod event bus. It must run during mod setup, before any of these holders is resolved.
 */
package com.hp.thermalshockreforged.content.camera;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CameraContent {
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * Both camera items are CameraItem instances that differ only by the constructor flag.
     */
    public static final DeferredItem<CameraItem> CAMERA = ITEMS.register("e_xpolar_camera", () -> new CameraItem(true));
    public static final DeferredItem<CameraItem> WIDE_ANGLE = ITEMS.register("wide_angle", () -> new CameraItem(false));
    public static final DeferredItem<QuestLootBundleItem> BUNDLE = ITEMS.register("leaf_it_to_me_loot_bundle", QuestLootBundleItem::new);
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CAM_PHOTO = PARTICLES.register("cam_photo", () -> new SimpleParticleType(true));

    /**
     * Both registers must be attached, otherwise their entries never reach the game registries.
     */
    public static void register(IEventBus bus) { ITEMS.register(bus); PARTICLES.register(bus); }
}
