/*
 * Moves a player between the Loqendia dimension, the overworld and the Aqeron palace when an Atlas
 * menu button is pressed. A trip from one of those three to a different one teleports to the
 * target's stored coordinates, records the Atlas position in the source dimension for the way
 * back, and grants arrival protection. Any other case closes the menu with a note sound and an
 * already-here message.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class AtlasTravel {
    private AtlasTravel() {}

    static boolean travel(ServerPlayer player, BlockPos origin, int button) {
        // Button 0 leads to Loqendia, 1 to the overworld and 2 to the palace; any other id is
        // refused.
        ResourceKey<Level> destination = switch (button) {
            case 0 -> LoqendiaContent.DIMENSION;
            case 1 -> Level.OVERWORLD;
            case 2 -> AtlasContent.PALACE;
            default -> null;
        };
        if (destination == null) return false;
        ResourceKey<Level> source = player.level().dimension();
        if ((source.equals(Level.OVERWORLD) || source.equals(LoqendiaContent.DIMENSION) || source.equals(AtlasContent.PALACE)) && !source.equals(destination)) {
            ServerLevel target = player.server.getLevel(destination);
            if (target == null) {
                ThermalShockReforged.LOGGER.warn("Atlas destination is unavailable: player={}, destination={}", player.getUUID(), destination.location());
                player.displayClientMessage(Component.translatable("message.thermal_shock_reforged.atlas.destination_unavailable"), true);
                return false;
            }
            Vec3 point = AtlasCoordinates.get(player, destination);
            player.closeContainer();
            player.teleportTo(target, point.x, point.y, point.z, player.getYRot(), player.getXRot());
            // If the teleport did not leave the player in the target level, nothing is recorded,
            // and the false result lets the menu accept another press.
            if (player.serverLevel() != target) {
                ThermalShockReforged.LOGGER.debug("Atlas travel was cancelled: player={}, source={}, destination={}", player.getUUID(), source.location(), destination.location());
                return false;
            }
            AtlasCoordinates.set(player, source, origin);
            AtlasArrivalState arrival = (AtlasArrivalState) player;
            // Arrivals outside the overworld get 180 ticks. An overworld arrival restarts any
            // protection still running with its current count and grants none otherwise.
            if (!destination.equals(Level.OVERWORLD)) arrival.beginArrivalProtection(180);
            else if (arrival.arrivalProtectionTicks() > 0) arrival.beginArrivalProtection(arrival.arrivalProtectionTicks());
            player.connection.send(new ClientboundLevelEventPacket(1032, BlockPos.ZERO, 0, false));
            return true;
        }
        player.closeContainer();
        player.level().playSound(null, origin, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 1f, 1f);
        player.displayClientMessage(Component.translatable("message.thermal_shock_reforged.atlas.already_here"), true);
        // Returns true here as well, so the menu stays committed.
        return true;
    }
}
