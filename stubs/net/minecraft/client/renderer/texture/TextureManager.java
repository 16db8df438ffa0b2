// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** One texture object per location, created on first use; no image data is loaded. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public AbstractTexture getTexture(ResourceLocation path) {
        // Makes an empty texture here, whereas Minecraft creates a SimpleTexture and loads its
        // image from resources.
        return byPath.computeIfAbsent(path, location -> new AbstractTexture());
    }
}
