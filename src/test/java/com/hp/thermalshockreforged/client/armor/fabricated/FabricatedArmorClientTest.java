/*
 * Checks, on one in-process client and server, that pressing the propulsion boots' ability key
 * launches the server player. sprintingInBoots gives the server player and the client player the
 * same sprint and boots state, attaches a new connection and clears the screen. The tests then
 * toggle the key mapping with setDown and read the server player's persistent data and motion.
 * Each test releases the key and discards its server player at the end, so the next test starts
 * with the key up.
 */
package com.hp.thermalshockreforged.client.armor.fabricated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The propulsion-boots launch key sends the Launch payload, which the server turns into a launch. */
class FabricatedArmorClientTest {
    /**
     * The launch sets an integer under this key in the server player's persistent data. Reading an
     * absent key gives 0, which the no-launch test relies on.
     */
    private static final String REMAINING = "thermal_shock_reforged_propulsion_remaining";

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Finds the mapping by its translation key among those registered through the host, and throws
     * if it is not there.
     */
    private static KeyMapping launchKey() {
        return ModHost.get().keys.getKeyMappings().stream()
                .filter(k -> k.getName().equals("key.thermal_shock_reforged.propulsion_boots_ability")).findFirst().orElseThrow();
    }

    /** The same player on both sides: sprinting in propulsion boots, connected, no screen open. */
    private static ServerPlayer sprintingInBoots() {
        ServerPlayer server = ClientRig.serverPlayer(9100, 80, 9100);
        // Sprint and boots are set on both players, because the key press is read on the client
        // player and the launch is applied to the server player.
        for (Player player : List.of(server, ClientRig.player())) {
            player.setSprinting(true);
            player.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
        }
        // The connection gives the press a listener to send the payload through. Clearing the
        // screen undoes any screen an earlier test left open.
        Minecraft.getInstance().setConnection(new ClientPacketListener());
        Minecraft.getInstance().setScreen(null);
        return server;
    }

    @Test
    void aFreshPressWhileSprintingInTheBootsLaunchesThePlayer() {
        ServerPlayer server = sprintingInBoots();
        KeyMapping key = launchKey();
        assertEquals(340, key.getDefaultKey().getValue());
        // Releasing first makes the next setDown(true) an up-to-down change, which is what counts
        // as a fresh press.
        key.setDown(false);
        key.setDown(true);
        // The effect is read at once, with no ticking, so in this rig the payload is handled
        // before setDown returns.
        assertEquals(135, server.getPersistentData().getInt(REMAINING));
        assertEquals(1.0, server.getDeltaMovement().y, 1e-9);
        key.setDown(false);
        server.discard();
    }

    @Test
    void holdingTheKeyOrWalkingDoesNotLaunch() {
        ServerPlayer server = sprintingInBoots();
        KeyMapping key = launchKey();
        // Only the client player stops sprinting and the server copy keeps sprinting, so a zero
        // here shows the client-side check stops the send.
        ClientRig.player().setSprinting(false);
        key.setDown(false);
        key.setDown(true);
        assertEquals(0, server.getPersistentData().getInt(REMAINING));
        // sprinting now, but the key was already down: not a fresh press
        ClientRig.player().setSprinting(true);
        key.setDown(true);
        assertEquals(0, server.getPersistentData().getInt(REMAINING));
        key.setDown(false);
        server.discard();
    }
}
