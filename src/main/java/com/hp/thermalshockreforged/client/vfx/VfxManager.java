package com.hp.thermalshockreforged.client.vfx;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class VfxManager {
    /**
     * When the cap is full, play evicts the oldest emitters.
     */
    private static final int MAX_EMITTERS = 1024;
    /**
     * Limits catch-up after a stall. A one-second hitch would be 60 frames, but it advances only
     * 10.
     */
    private static final float MAX_FRAMES_PER_UPDATE = 10f;
    /**
     * A 160-block radius, checked only when an effect starts.
     */
    private static final double MAX_DISTANCE_SQUARED = 160.0 * 160.0;

    private static final Map<ResourceLocation, VfxDefinition> DEFINITIONS = new HashMap<>();
    private static final ArrayDeque<VfxEmitter> EMITTERS = new ArrayDeque<>();
    private static final Set<ResourceLocation> MISSING = new HashSet<>();
    private static final VfxBatch BATCH = new VfxBatch();
    private static Level level;
    /**
     * Zero means there is no previous frame yet, so the first render advances nothing.
     */
    private static long lastTime;

    private VfxManager() {
    }

    /**
     * Calls on the server side are ignored. A missing definition is warned about once per id until
     * the next reload.
     */
    public static void play(Level world, ResourceLocation effect, double x, double y, double z) {
        if (!world.isClientSide()) return;
        VfxDefinition definition = DEFINITIONS.get(effect);
        if (definition == null) {
            if (MISSING.add(effect)) ThermalShockReforged.LOGGER.warn("Missing visual effect definition: {}", effect);
            return;
        }
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        if (camera.getPosition().distanceToSqr(x, y, z) > MAX_DISTANCE_SQUARED) return;
        if (world != level) {
            EMITTERS.clear();
            level = world;
        }
        while (EMITTERS.size() >= MAX_EMITTERS) EMITTERS.pollFirst();
        EMITTERS.addLast(new VfxEmitter(definition, x, y, z));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        Minecraft minecraft = Minecraft.getInstance();
        long now = System.nanoTime();
        float frames = 0f;
        // Converts elapsed seconds to frames: 16.7 ms gives about 1 frame. While paused, effects
        // freeze but are still drawn.
        if (lastTime != 0L && !minecraft.isPaused()) frames = Math.min(MAX_FRAMES_PER_UPDATE, (now - lastTime) / 1_000_000_000f * 60f);
        // This is updated even when no emitters exist, so the next play does not start with a huge
        // time delta.
        lastTime = now;
        if (EMITTERS.isEmpty()) return;
        if (minecraft.level != level) {
            EMITTERS.clear();
            return;
        }
        for (Iterator<VfxEmitter> iterator = EMITTERS.iterator(); iterator.hasNext();) {
            if (!iterator.next().update(frames)) iterator.remove();
        }
        Camera camera = event.getCamera();
        Vec3 position = camera.getPosition();
        var sorted = new ArrayList<>(EMITTERS);
        // Farthest emitters are drawn first.
        sorted.sort((first, second) -> Double.compare(distance(second, position), distance(first, position)));
        BATCH.begin(camera.getLookVector());
        for (VfxEmitter emitter : sorted) {
            // Positions are passed relative to the camera.
            BATCH.origin(emitter.x - position.x, emitter.y - position.y, emitter.z - position.z);
            emitter.render(BATCH);
        }
        BATCH.end();
    }

    private static double distance(VfxEmitter emitter, Vec3 position) {
        return position.distanceToSqr(emitter.x, emitter.y, emitter.z);
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        EMITTERS.clear();
        level = null;
    }

    @EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Loader {
        private Loader() {}

        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            // Registered on the mod bus so that definitions are rebuilt on every resource reload.
            event.registerReloadListener((ResourceManagerReloadListener) VfxManager::reload);
        }
    }

    private static void reload(ResourceManager manager) {
        DEFINITIONS.clear();
        MISSING.clear();
        // Emitters are dropped because they hold nodes from the definitions being replaced.
        EMITTERS.clear();
        for (var entry : manager.listResources("vfx", location -> location.getPath().endsWith(".json")).entrySet()) {
            ResourceLocation file = entry.getKey();
            // Strips the folder and extension, so "vfx/fire/burst.json" becomes the id path
            // "fire/burst".
            String path = file.getPath().substring("vfx/".length(), file.getPath().length() - ".json".length());
            try (var reader = entry.getValue().openAsReader()) {
                var json = JsonParser.parseReader(reader).getAsJsonObject();
                DEFINITIONS.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), VfxDefinition.parse(json));
            } catch (Exception exception) {
                ThermalShockReforged.LOGGER.error("Failed to load visual effect {}", file, exception);
            }
        }
        ThermalShockReforged.LOGGER.debug("Loaded {} visual effect definitions", DEFINITIONS.size());
    }
}
