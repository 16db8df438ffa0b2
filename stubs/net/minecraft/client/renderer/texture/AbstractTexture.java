// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

/** A texture's sampling settings. */
public class AbstractTexture {
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
