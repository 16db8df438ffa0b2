// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** Draws the mesh (nothing here) and frees it. */
    public static void drawWithShader(MeshData meshData) {
        meshData.close();
    }
}
