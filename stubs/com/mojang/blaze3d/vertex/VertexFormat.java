// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The named elements of a vertex. */
public class VertexFormat {
    private final List<String> elementNames;

    public VertexFormat(List<String> elementNames) {
        this.elementNames = elementNames;
    }

    public List<String> getElementAttributeNames() {
        return elementNames;
    }

    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
