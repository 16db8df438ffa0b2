package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.world.level.material.MapColor;

/** Leaves with a snow-covered look; ochre leaves come plain or bright. */
public class SnowCoveredLeaves extends UnderbrushLeaves {
    public SnowCoveredLeaves(boolean bright) {
        this(bright ? MapColor.COLOR_YELLOW : MapColor.COLOR_ORANGE, 8, false);
    }

    public SnowCoveredLeaves(MapColor color, int opacity, boolean dull) {
        super(color, opacity, dull);
    }
}
