/*
 * Jellercel decor for the given kind, with no behaviour beyond the decor base.
 */
package com.hp.thermalshockreforged.content.decor.geo;

/** Single jellercel decoration. */
public final class JellercelBlock extends GeoDecorBlock {
    public JellercelBlock(GeoDecorKind kind) {
        super(kind);
    }
}
