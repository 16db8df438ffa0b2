// Stand-in for Minecraft's com.mojang.blaze3d.vertex.ByteBufferBuilder: only the members this mod calls.
package com.mojang.blaze3d.vertex;

/** Native memory for vertex data; holds nothing here. */
public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {
    }

    @Override
    public void close() {
    }
}
