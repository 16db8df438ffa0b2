// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: only the members this mod calls.
package net.minecraft.client.multiplayer;

/** The client's connection to a server; present while connected. */
public class ClientPacketListener {
}
