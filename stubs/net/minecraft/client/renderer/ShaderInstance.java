// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: used by RenderSystem.setShader.
package net.minecraft.client.renderer;

/** A compiled shader program; only its name is kept. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
