// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(List.of("Position", "UV0", "Color"));
}
