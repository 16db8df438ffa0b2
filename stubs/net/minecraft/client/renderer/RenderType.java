// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Names a way of drawing (and the texture it binds); nothing is drawn. */
public class RenderType {
    /**
     * Types are plain name and texture pairs compared by value, so each factory call returns a new
     * but equal instance; Minecraft's factories hand back shared cached instances.
     */
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entity_translucent_cull", texture);
    }

    public static RenderType solid() {
        return new RenderType("solid", null);
    }

    public static RenderType cutout() {
        return new RenderType("cutout", null);
    }

    public static RenderType translucent() {
        return new RenderType("translucent", null);
    }

    public static RenderType lines() {
        return new RenderType("lines", null);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
