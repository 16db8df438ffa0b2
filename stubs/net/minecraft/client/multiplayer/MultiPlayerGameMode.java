// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: only the members this mod calls.
package net.minecraft.client.multiplayer;

/** Sends the player's actions to the server; packets are not sent here (a host may override). */
public class MultiPlayerGameMode {
    /** Tells the server that button buttonId of open container containerId was clicked. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
    }
}
