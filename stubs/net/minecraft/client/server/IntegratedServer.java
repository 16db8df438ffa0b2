// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer: only the members this mod calls.
package net.minecraft.client.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;

/** The server running inside the client in single-player. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RegistryAccess.Frozen registryAccess) {
        super(registryAccess);
    }
}
