// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: only the members this mod calls.
package com.mojang.blaze3d.vertex;

/** Counts the vertices added; build() hands them over as MeshData (null when empty). */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    /**
     * The buffer argument is ignored and no vertex bytes are kept, unlike Minecraft, which writes
     * each vertex into it; the setters below likewise discard their values.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public MeshData build() {
        if (vertices == 0)
            return null;
        MeshData mesh = new MeshData(mode, format, vertices);
        vertices = 0;
        return mesh;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
        return this;
    }
}
