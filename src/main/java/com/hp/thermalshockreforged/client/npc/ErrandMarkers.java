/*
 * Draws a floating red "!" above nearby NPCs whose errand is pending according to the client-side
 * state in ErrandMarkerPayload. Each frame, after entities render, it walks the loaded entities
 * and maps each one's type to one or two errand keys. Each marker is placed above an interpolated
 * position within 48 blocks, turned to face the camera and batched into one shared buffer, which
 * is flushed once. On logout the errand state is cleared.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.content.npc.concierge.ConciergeEntity;
import com.hp.thermalshockreforged.content.npc.laut.LautEntity;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.qo.DefectorMachinistEntity;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Registers the static handlers on the event bus for the client side only.
 */
@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ErrandMarkers {
    /**
     * The limit is stored squared so it can be compared with distanceToSqr without a square root;
     * it is 2304, which means 48 blocks.
     */
    private static final double MAX_DISTANCE_SQUARED = 48.0 * 48.0;
    /**
     * This ARGB colour has full alpha and a strong red.
     */
    private static final int COLOR = 0xFFFF2A2A;
    /**
     * Shrinks font pixels to world units, so an 8-pixel glyph is about 0.48 blocks tall.
     */
    private static final float SCALE = 0.06F;
    /**
     * One backing buffer, allocated once, is reused by the immediate buffer source on every frame.
     */
    private static final ByteBufferBuilder BUFFER = new ByteBufferBuilder(1536);

    private ErrandMarkers() {
    }

    /**
     * Maps an entity type to its errand keys. A lab machinist shows a marker if either ICEBREAKER
     * or ALLIANCE is pending, while a defector responds only to ALLIANCE; any other entity never
     * shows one.
     */
    private static boolean pending(Entity entity) {
        if (entity instanceof ConciergeEntity) return ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE);
        if (entity instanceof ShutterbugEntity) return ErrandMarkerPayload.pending(ErrandMarkerPayload.SHUTTERBUG);
        if (entity instanceof LabMachinistEntity) {
            return ErrandMarkerPayload.pending(ErrandMarkerPayload.ICEBREAKER) || ErrandMarkerPayload.pending(ErrandMarkerPayload.ALLIANCE);
        }
        if (entity instanceof DefectorMachinistEntity) return ErrandMarkerPayload.pending(ErrandMarkerPayload.ALLIANCE);
        if (entity instanceof LautEntity) return ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT);
        return false;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The stage event fires several times per frame, and drawing only after entities avoids
        // drawing the markers more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn without a loaded level, or when the player has hidden the GUI.
        if (minecraft.level == null || minecraft.options.hideGui) return;

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(BUFFER);
        Font font = minecraft.font;
        // Small bob shared by all markers.
        float bob = Mth.sin((minecraft.level.getGameTime() + partial) * 0.1F) * 0.08F;
        // Tracks whether any marker was queued, so the batch is flushed only when there is
        // something in it.
        boolean drawn = false;

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!entity.isAlive() || entity.isInvisible() || !pending(entity)) continue;
            // Positions are blended between the last tick and the current one, so markers follow
            // moving NPCs smoothly between ticks.
            double x = Mth.lerp(partial, entity.xOld, entity.getX());
            // The marker sits 0.8 blocks above the top of the bounding box, plus the shared bob.
            double y = Mth.lerp(partial, entity.yOld, entity.getY()) + entity.getBbHeight() + 0.8 + bob;
            double z = Mth.lerp(partial, entity.zOld, entity.getZ());
            // Distance is measured from the marker itself; for example, one 50 blocks away gives
            // 2500, which is over 2304, so it is skipped.
            if (camera.distanceToSqr(x, y, z) > MAX_DISTANCE_SQUARED) continue;

            // A fresh pose is used for each entity, and it is translated relative to the camera
            // because level rendering works in camera-relative coordinates.
            PoseStack pose = new PoseStack();
            pose.translate(x - camera.x, y - camera.y, z - camera.z);
            pose.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
            // The negative Y scale flips the text upright, since font coordinates grow downward
            // while world Y grows upward.
            pose.scale(SCALE, -SCALE, SCALE);
            // Offsets of half the glyph width and half the line height centre the "!" on the
            // point; full-bright light keeps it visible in darkness.
            font.drawInBatch(
                    "!", -font.width("!") / 2.0F, -font.lineHeight / 2.0F, COLOR, true,
                    pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
            drawn = true;
        }

        if (drawn) buffers.endBatch();
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing the client errand state on logout stops markers from one server session from
        // showing in the next.
        ErrandMarkerPayload.resetClient();
    }
}
