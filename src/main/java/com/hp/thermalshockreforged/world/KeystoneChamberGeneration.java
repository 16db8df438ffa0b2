/*
 * Places a Keystone chamber from a structure template, then walks players through two timed
 * announcements and a proximity hint. When a player who lacks the arrival advancement wakes up,
 * wakeUp asks WorldProgressData for permission to place, pastes the template at a fixed position,
 * and reports the outcome, dimension and the waker's position back to it. Every server tick,
 * endTick advances a notice counter on the overworld's data. At one count it sends the gift
 * message with chimes, and at a later count it sends the invitation. Separately, playerTick checks
 * each player every 20 ticks and shows a puzzle hint near the chamber once the notice is complete.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Places the Keystone chamber when a player without the arrival advancement wakes up, then announces it. */
public final class KeystoneChamberGeneration {
    /**
     * Advancement that marks a player as arrived; a player who already has it never triggers
     * placement, and if the server lacks it a warning is logged and nothing happens.
     */
    private static final ResourceLocation ARRIVAL = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "loqendia_get");
    private static final ResourceLocation TEMPLATE = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "keystonerubicon");
    private static final ResourceLocation WINDCHIME = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "windchime");
    /**
     * Fixed placement point, used as both the template's position and its pivot; playerTick
     * measures the hint distance from the same point.
     */
    private static final BlockPos ORIGIN = new BlockPos(1333, 133, 1333);

    private KeystoneChamberGeneration() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::wakeUp);
        NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::endTick);
        NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::playerTick);
    }

    private static void wakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        // Governed by a game rule, which is checked before any advancement or world-data lookup.
        if (!level.getGameRules().getBoolean(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES)) return;
        var advancement = player.server.getAdvancements().get(ARRIVAL);
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Keystone chamber arrival advancement is missing: {}", ARRIVAL);
            return;
        }
        if (player.getAdvancements().getOrStartProgress(advancement).isDone()) return;
        WorldProgressData progress = WorldProgressData.get(level);
        // WorldProgressData decides whether placement may start; on false the handler returns
        // before the try block, so finishKeystonePlacement is not called for this attempt.
        if (!progress.beginKeystonePlacement()) return;
        // Captured before placing so the notice anchor is the waking player's position, held as an
        // immutable copy.
        BlockPos noticeAnchor = player.blockPosition().immutable();
        boolean placed = false;
        try {
            var template = level.getStructureManager().get(TEMPLATE);
            if (template.isEmpty()) {
                ThermalShockReforged.LOGGER.error("Keystone chamber template is missing: template={}, dimension={}",
                        TEMPLATE, level.dimension().location());
                return;
            }
            ThermalShockReforged.LOGGER.debug("Placing full Keystone chamber: position={}, dimension={}",
                    ORIGIN, level.dimension().location());
            // Entities stored in the template are placed too, since ignoring them is turned off;
            // Block.UPDATE_ALL notifies neighbors and clients of each change. The boolean result
            // feeds the finally block.
            placed = template.get().placeInWorld(level, ORIGIN, ORIGIN,
                    new StructurePlaceSettings()
                            .setRotation(Rotation.NONE)
                            .setMirror(Mirror.NONE)
                            .setIgnoreEntities(false),
                    level.random, Block.UPDATE_ALL);
            if (placed) {
                ThermalShockReforged.LOGGER.debug("Keystone chamber placement completed: position={}, dimension={}",
                        ORIGIN, level.dimension().location());
            } else {
                ThermalShockReforged.LOGGER.error("Keystone chamber placement failed: position={}, dimension={}",
                        ORIGIN, level.dimension().location());
            }
        } finally {
            // Runs on every path after a successful begin, including a missing template or an
            // exception; placed stays false unless placeInWorld returned true.
            progress.finishKeystonePlacement(placed, level.dimension().location(), noticeAnchor);
        }
    }

    private static void endTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs once per server tick; the notice counter comes from the overworld's data, whichever
        // dimension the players are in.
        WorldProgressData progress = WorldProgressData.forGeneration(server.overworld());
        int elapsed = progress.advanceKeystoneNotice();
        // Only the exact values 100 and 145 trigger anything, so each message is tied to the
        // counter reaching that one value; every other count does nothing.
        if (elapsed == 100) {
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("message.thermal_shock_reforged.keystone.gift"), false);
            ResourceLocation dimension = progress.keystoneNoticeDimension();
            // A null dimension, or one the server has not loaded, skips the chime but not the
            // message.
            ServerLevel level = dimension == null ? null
                    : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
            if (level != null) {
                SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(WINDCHIME);
                // One chime per player in the level.
                for (var ignored : level.players()) {
                    level.playSound(null, progress.keystoneNoticeAnchor(), sound, SoundSource.NEUTRAL, 1f, 1f);
                }
            }
        } else if (elapsed == 145) {
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("message.thermal_shock_reforged.keystone.invitation"), false);
        }
    }

    private static void playerTick(PlayerTickEvent.Post event) {
        // Throttled to every 20th tick of each player's own tick counter.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        ServerLevel level = player.serverLevel();
        WorldProgressData progress = WorldProgressData.get(level);
        ResourceLocation dimension = progress.keystoneNoticeDimension();
        if (dimension == null || !dimension.equals(level.dimension().location())
                || !progress.keystoneNoticeComplete()
                || player.blockPosition().distSqr(ORIGIN) > 48.0 * 48.0) return;
        // The hint is shown only when this call returns true, so WorldProgressData controls
        // whether it repeats.
        if (progress.markKeystonePuzzleHintShown()) {
            player.displayClientMessage(
                    Component.translatable("message.thermal_shock_reforged.keystone.puzzle_buttons"), false);
        }
    }
}
