// Stand-in for Minecraft's net.minecraft.world.MenuProvider: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();

    /** NeoForge IMenuProviderExtension: whether the client closes its current screen before the new menu opens. */
    default boolean shouldTriggerClientSideContainerClosingOnOpen() {
        return true;
    }
}
