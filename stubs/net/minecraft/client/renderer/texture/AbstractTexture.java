// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

/** A texture's sampling settings and its id (numbered on first use; nothing is uploaded). */
public class AbstractTexture {
    private static int nextId = 1;
    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public int getId() {
        // Ids count up from 1 here, whereas Minecraft asks OpenGL to generate a texture name on
        // first use.
        if (this.id == -1) this.id = nextId++;
        return this.id;
    }
}
