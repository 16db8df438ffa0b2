/*
 * Lunar panel decor fixed to the LUNAR_PANEL kind, with no behaviour of its own.
 */
package com.hp.thermalshockreforged.content.decor.geo;

/** Lunar panel decoration. */
public final class LunarPanelBlock extends GeoDecorBlock {
    public LunarPanelBlock() {
        super(GeoDecorKind.LUNAR_PANEL);
    }
}
