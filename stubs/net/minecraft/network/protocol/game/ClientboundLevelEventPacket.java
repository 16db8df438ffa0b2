// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelEventPacket: a level event (sound or effect) for a client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelEventPacket implements Packet<ClientGamePacketListener> {
    private final int type;
    private final BlockPos pos;
    private final int data;
    /**
     * The game's packet exposes this through isGlobalEvent(), but this stub has no getter for it.
     */
    private final boolean globalEvent;

    public ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) {
        this.type = type;
        this.pos = pos.immutable();
        this.data = data;
        this.globalEvent = globalEvent;
    }

    public int getType() { return type; }

    public BlockPos getPos() { return pos; }

    public int getData() { return data; }
}
