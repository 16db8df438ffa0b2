// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; it keeps the packets sent to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) { sent.add(packet); }

    /** Moves the player; the client is in the same process, so there is no position packet to wait for. */
    public void teleport(double x, double y, double z, float yRot, float xRot) { player.absMoveTo(x, y, z, yRot, xRot); }

    /** Every packet sent so far, oldest first. */
    public List<Packet<?>> sentPackets() { return List.copyOf(sent); }
}
