// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a vanilla packet (the stand-in only records them).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
