// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager: only the members this mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE,
        ZERO,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA
    }

    public enum DestFactor {
        ONE,
        ZERO,
        SRC_COLOR,
        ONE_MINUS_SRC_ALPHA
    }
}
