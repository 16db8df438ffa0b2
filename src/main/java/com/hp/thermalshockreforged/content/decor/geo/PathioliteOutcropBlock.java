/*
 * Outcrop decor bound to the PATHIOLITE_OUTCROP kind, adding no behaviour to the decor base.
 */
package com.hp.thermalshockreforged.content.decor.geo;

/** Pathiolite outcrop ore decoration. */
public final class PathioliteOutcropBlock extends GeoDecorBlock {
    public PathioliteOutcropBlock() {
        super(GeoDecorKind.PATHIOLITE_OUTCROP);
    }
}
