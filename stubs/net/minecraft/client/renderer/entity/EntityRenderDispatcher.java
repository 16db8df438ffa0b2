// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Holds the camera orientation renderers face their billboards to. */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
        cameraOrientation.set(orientation);
    }
}
