// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: something that reloads with the resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    default String getName() { return getClass().getSimpleName(); }

    /** The stand-in's reload: runs the listener on the given resources right away. */
    void reloadNow(ResourceManager manager);
}
