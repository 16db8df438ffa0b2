// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: what a payload handler knows about the delivery.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * This context has only player(); NeoForge's has more.
 */
public interface IPayloadContext {
    /** The player: the sender for a serverbound payload, the receiving player for a clientbound one. */
    Player player();
}
